/*
 * Shows ArHelpBean items as rows of title, location and image, with at most one row showing its
 * expandable section. getView reuses or creates a RowView, fills it with initWithItem, and shows
 * the dropdown only on the row whose position equals itemExpanded. setItems replaces the list and
 * resets the expansion. setItemExpanded only stores the position, so the caller must refresh the
 * list for the change to appear.
 */
package it.ixdevex.padiglioneitalia.ar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.ixdevex.padiglioneitalia.R;

import java.util.List;

public class ArHelpAdapter extends BaseAdapter{

	private List<ArHelpBean> items;
	private Context context;
	/**
	 * Position of the expanded row, or -1 for none.
	 */
	private int itemExpanded;
	
	public ArHelpAdapter(List<ArHelpBean> items, Context context) {
		super();
		this.items = items;
		this.context = context;
		itemExpanded = -1;
	}
	
	public void setItems(List<ArHelpBean> items) {
		this.items = items;
		itemExpanded = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return items!=null && position < items.size() ? items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * @return the itemExpanded
	 */
	public int getItemExpanded() {
		return itemExpanded;
	}

	/**
	 * @param itemExpanded the itemExpanded to set
	 */
	public void setItemExpanded(int itemExpanded) {
		// Does not call notifyDataSetChanged; the visible rows change only on the next getView.
		this.itemExpanded = itemExpanded;
	}

	/**
	 * creazione della riga in lista
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RowView row;

		// verifico se usare la convertView
		if (convertView != null) {
			// A recycled view is taken to be a RowView made by this adapter.
			row = (RowView) convertView;
		} else {
			row = new RowView(context);
		}

		// inizializzo la view (con l'item posizionato alla posizione specificata)
		row.initWithItem(items.get(position));

        // setting tag associato alla view
        row.setTag(row.getViewHolder());
        
          
        // Visibility is set in both branches because a recycled row keeps the dropdown state of
        // the row it showed before.
        if(itemExpanded!=-1 && position==itemExpanded){
			row.getViewHolder().mDropDown.setVisibility(View.VISIBLE);
		}else{
			row.getViewHolder().mDropDown.setVisibility(View.GONE);
		}
        
		return row;
	}

	
	/**
	 * classe da inserire in lista
	 */
	public class RowView extends LinearLayout {

		/** holder */
        private ViewHolder holder;

		/**
		 * Inflates ar_help_item into this layout and caches its child views in the holder, so
		 * getView never has to search for them again.
		 */
		public RowView(Context context) {
			super(context);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.ar_help_item, this);

			holder = new  ViewHolder();
            
			holder.title = (TextView)findViewById(R.id.title);
            
            holder.location = (TextView)findViewById(R.id.location);
            holder.image = (ImageView) findViewById(R.id.image);
            holder.mDropDown = (RelativeLayout)findViewById(R.id.expandable);
		}
		
		public ViewHolder getViewHolder() {
			return holder;
		}

		/**
		 * inizializzazione dati
		 * 
		 * @param item
		 */
		public void initWithItem(ArHelpBean item) {
			
			holder.title.setText(item.getTitle());
			holder.location.setText(item.getLocation());
			holder.image.setImageResource(item.getImageId());
		}
	}
    
    /** ViewHolder **/
    static class ViewHolder {
       TextView title;
       TextView location;
       ImageView image;
       RelativeLayout mDropDown;
    }

}
