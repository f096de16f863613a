/*
 * Shows a swipeable pager of section images linked to a row of six text tabs, so that each one
 * drives the other. A swipe fires onPageSelected, which calls changeSection. That method moves the
 * green text colour and the per-section underline from the old tab to the new one. A tab tap only
 * calls setCurrentItem and lets the pager's listener do the highlighting. The fields select and
 * view_select together record the highlighted tab and are always updated as a pair. Pages are
 * ImageViews built on demand from the section typed array and animated by ZoomOutPageTransformer.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.utils.Utils;

public class SectionScrollableActivityTab extends Activity implements View.OnClickListener {

	private static final String TAG = SectionScrollableActivityTab.class.getSimpleName();
			
	private ViewPager viewPager;
	/**
	 * Both arrays are indexed by page position: section gives each page's image and the page
	 * count, and underline gives the highlight drawable for the tab at the same index.
	 */
	private TypedArray section, underline;
	
	private TextView home, section1, section2, section3, section4, section5, section6, view_select;
	
	/**
	 * A single transparent drawable shared by every unselected tab, so those tabs reserve the same
	 * bottom space as the real underline and the text does not shift when the highlight moves.
	 */
	private Drawable fakeUnderline;
	
	// Save user selection
	private int select;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_scroll_page);
		
		select = 0;
		
		section = getResources().obtainTypedArray(R.array.section);
		underline = getResources().obtainTypedArray(R.array.underline);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		viewPager.setCurrentItem(select);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeSection(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		section1 = (TextView) findViewById(R.id.textViewSection1);
		section2 = (TextView) findViewById(R.id.textViewSection2);
		section3 = (TextView) findViewById(R.id.textViewSection3);
		section4 = (TextView) findViewById(R.id.textViewSection4);
		section5 = (TextView) findViewById(R.id.textViewSection5);
		section6 = (TextView) findViewById(R.id.textViewSection6);
		
		home = (TextView) findViewById(R.id.textViewInformation);
		
		fakeUnderline = getResources().getDrawable(R.drawable.underlinefake);
		fakeUnderline.setAlpha(0);
		
		// section1 gets no transparent underline here because it receives the real one for page 0
		// just below.
		section2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fakeUnderline);
		section3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fakeUnderline);
		section4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fakeUnderline);
		section5.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fakeUnderline);
		section6.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fakeUnderline);
		
		view_select = section1;
		view_select.setTextColor(getResources().getColor(R.color.green));
		view_select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline.getDrawable(select));
		
		Utils.addFont(this, home, "MuseoSans_500.otf");
		Utils.addFont(this, section1, "MuseoSans_500.otf");
		Utils.addFont(this, section2, "MuseoSans_500.otf");
		Utils.addFont(this, section3, "MuseoSans_500.otf");
		Utils.addFont(this, section4, "MuseoSans_500.otf");
		Utils.addFont(this, section5, "MuseoSans_500.otf");
		Utils.addFont(this, section6, "MuseoSans_500.otf");
		
		home.setOnClickListener(this);
		section1.setOnClickListener(this);
		section2.setOnClickListener(this);
		section3.setOnClickListener(this);
		section4.setOnClickListener(this);
		section5.setOnClickListener(this);
		section6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tabs only move the pager; the highlight then changes through onPageSelected, and the
		// home text view closes the activity.
		int id = v.getId();
		switch(id) {
			case R.id.textViewInformation:
				finish();
			break;
			case R.id.textViewSection1:
				viewPager.setCurrentItem(0);
			break;
			case R.id.textViewSection2:
				viewPager.setCurrentItem(1);
			break;
			case R.id.textViewSection3:
				viewPager.setCurrentItem(2);
			break;
			case R.id.textViewSection4:
				viewPager.setCurrentItem(3);
			break;
			case R.id.textViewSection5:
				viewPager.setCurrentItem(4);
			break;
			case R.id.textViewSection6:
				viewPager.setCurrentItem(5);
			break;
		}
	}
	
	/**
	 * Each page is a new ImageView, and that view is also the key object returned by
	 * instantiateItem, so isViewFromObject is an identity check and destroyItem removes exactly
	 * that view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes from the section array, while getTextView knows only positions
			// 0 to 5.
			return section.length();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = SectionScrollableActivityTab.this;
			ImageView imageView = new ImageView(context);
			
			Drawable drawable = section.getDrawable(position);
			imageView.setImageDrawable(drawable);
			
			((ViewPager) container).addView(imageView, 0);

			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageView) object);
		}
	}
	
	/**
	 * Method that changes the section
	 * @param position
	 */
	private void changeSection(int position) {
		// Returns early when the page is already selected, as for page 0 at start. Otherwise the
		// previous tab is reset before the new one is highlighted, and view_select is replaced
		// last so the next call resets the right tab.
		if(position == select) return;
		select = position;
		TextView selected = getTextView(position);
		
		// Restores the default light-theme text colour and the transparent underline on the
		// previously highlighted tab.
		view_select.setTextColor(getResources().getColor(android.R.color.primary_text_light));
		view_select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, fakeUnderline);
		
		selected.setTextColor(getResources().getColor(R.color.green));
		selected.setCompoundDrawablesWithIntrinsicBounds(null, null, null, underline.getDrawable(position));
		
		view_select = selected;
		
	}
	
	/**
	 * Maps positions 0 to 5 to the six tabs; any other position falls back to section1, so
	 * position 6 would highlight the first tab.
	 */
	private TextView getTextView(int position) {
		TextView textView;
		
		switch(position) {
		case 0: textView = section1; break;
		case 1: textView = section2; break;
		case 2: textView = section3; break;
		case 3: textView = section4; break;
		case 4: textView = section5; break;
		case 5: textView = section6; break;
		default: textView = section1; break;
		}
		
		return textView;
    }
	
	
	/**
	 * The position argument is the page's offset from the centred page: 0 when centred, -1 one
	 * page to the left and 1 one page to the right. The transforms go through NineOldAndroids'
	 * ViewHelper.
	 */
	public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static float MIN_SCALE = 0.5f;
        private static float MIN_ALPHA = 0.7f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                ViewHelper.setAlpha(view, 0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example with a 1000x1600 page at position 0.3: scaleFactor is 0.7, horzMargin is
                // 150 and vertMargin is 240. Past |position| 0.5 the scale stays clamped at 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // A left-side page shifts right by horzMargin - vertMargin/2, which pulls the
                    // shrinking page back toward the centre.
                    ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
                } else {
                	// A right-side page at 0.3 gets translationX of -150 + 120 = -30; the sign is
                	// mirrored from the left side.
                	ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                ViewHelper.setScaleX(view, scaleFactor);
                // The alpha below at scaleFactor 0.7 is 0.7 + 0.2/0.5*0.3 = 0.82; it is fully
                // opaque at 1, and 0.7 once the scale reaches 0.5.
                ViewHelper.setScaleY(view, scaleFactor);

                // Fade the page relative to its size.
                ViewHelper.setAlpha(view, MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            	ViewHelper.setAlpha(view, 0);
            }
        }
	}
	
	/**
	 * Utility class
	 *
	 */
	public class AlphaTransformer implements ViewPager.PageTransformer {
		private final float alphaStart;            

		public AlphaTransformer(float alphaStart) {
			this.alphaStart = 1 - alphaStart;
		}

		@Override
		public void transformPage(View page, float position) {
			// The result is 1 for the centred page (position 0), 0.5 at ±0.5 and 0 at ±1.
			float normalizedposition = Math.abs( Math.abs( position ) - 1 );
			ViewHelper.setAlpha(page, normalizedposition );
		}
	}
}
