/*
 * Fills list rows with video titles. ArrayAdapter inflates or recycles the row layout and writes
 * each item's toString into textViewId, and getView then overwrites that text with the Video's
 * title.
 */
package it.ixdevex.padiglioneitalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.ixdevex.padiglioneitalia.bean.Video;

import java.util.ArrayList;

/**
 * The list rows of the video galleries: each video's title in textViewId of layout.
 */
public class VideoGalleryAdapter extends ArrayAdapter<Video> {

	private int textViewId;

	public VideoGalleryAdapter(Context context, int layout, int textViewId, ArrayList<Video> videos) {
		super(context, layout, textViewId, videos);
		this.textViewId = textViewId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(textViewId)).setText(getItem(position).getTitle());
		return view;
	}
}
