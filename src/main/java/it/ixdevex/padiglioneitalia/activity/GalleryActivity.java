/*
 * Shows the photos of R.array.photo in a ViewPager, one full page each, opened at the position in
 * the starting intent's "index" extra, or 0 when the extra is absent. onCreate loads the
 * TypedArray once before attaching the adapter. The inner adapter reads the array's length for the
 * page count and builds each page's ImageView on demand from its drawable.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.ixdevex.padiglioneitalia.R;

/**
 * The photo gallery: one photo of R.array.photo a page, opened at the "index" extra.
 */
public class GalleryActivity extends Activity {

	/**
	 * Set in onCreate before setAdapter, because the adapter's getCount reads it as soon as the
	 * pager is attached.
	 */
	private TypedArray photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		photo = getResources().obtainTypedArray(R.array.photo);

		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// Called after setAdapter, since the pager can only move among the pages its adapter
		// reports.
		viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photo.length();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryActivity.this);
			imageView.setImageDrawable(photo.getDrawable(position));
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity matches a
			// page to its view.
			return view == object;
		}
	}
}
