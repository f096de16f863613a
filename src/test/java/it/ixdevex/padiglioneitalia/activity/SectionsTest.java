/*
 * Robolectric tests of the section screens: the phone pager, the tablet pager and the single
 * SectionActivity. A tab counts as selected only when its text colour equals R.color.green, and
 * images are identified by the resource id Robolectric records for each drawable. page sets the
 * pager's item and then asks the adapter for the object at that position. Tabs are numbered from 1
 * and pages from 0, so page n always pairs with textViewSection(n+1).
 */
package it.ixdevex.padiglioneitalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixdevex.padiglioneitalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	private static boolean selected(Activity activity, int tabId) {
		TextView tab = (TextView) activity.findViewById(tabId);
		// Any colour other than green, including the default, counts as unselected.
		return tab.getCurrentTextColor() == activity.getResources().getColor(R.color.green);
	}

	private static int image(ImageView view) {
		// getCreatedFromResId gives the drawable resource id that Robolectric recorded when it
		// loaded the drawable.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Pages to position and gives the page that the adapter makes there.
	 */
	private static Object page(ViewPager pager, int position) {
		pager.setCurrentItem(position);
		// Passing the pager itself as container returns the adapter's object for that position: a
		// WebView on the phone and an ImageView on the tablet.
		return pager.getAdapter().instantiateItem((ViewGroup) pager, position);
	}

	@Test
	public void phoneTabsAndSwipesMoveTheSelectionOverLocalPages() {
		SectionScrollableActivity sections = Robolectric.buildActivity(SectionScrollableActivity.class).setup().get();
		ViewPager pager = (ViewPager) sections.findViewById(R.id.view_pager);
		// The phone layout has 6 pages and no information button, so findViewById gives null.
		assertEquals(6, pager.getAdapter().getCount());
		assertNull(sections.findViewById(R.id.textViewInformation));
		// Page 2 loads exhibitions.html from the assets and selects the third tab.
		assertEquals("file:///android_asset/html/exhibitions.html", shadowOf((WebView) page(pager, 2)).getLastLoadedUrl());
		assertTrue(selected(sections, R.id.textViewSection3));

		// Tapping tab 6 must page to item 5 and move the green colour away from tab 3.
		sections.findViewById(R.id.textViewSection6).performClick();
		assertEquals(5, pager.getCurrentItem());
		assertTrue(selected(sections, R.id.textViewSection6) && !selected(sections, R.id.textViewSection3));

		// Setting the item directly, as a swipe does, also moves the selection: item 1 selects tab
		// 2.
		pager.setCurrentItem(1);
		assertTrue(selected(sections, R.id.textViewSection2) && !selected(sections, R.id.textViewSection6));

		shadowOf(sections).clickMenuItem(android.R.id.home);
		assertTrue(sections.isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletTabsShowSectionImagesAndInformationCloses() {
		SectionScrollableActivityTab sections = Robolectric.buildActivity(SectionScrollableActivityTab.class).setup().get();
		ViewPager pager = (ViewPager) sections.findViewById(R.id.view_pager);
		// Page 3 shows the section4 drawable.
		assertEquals(R.drawable.section4, image((ImageView) page(pager, 3)));
		assertTrue(selected(sections, R.id.textViewSection4) && !selected(sections, R.id.textViewSection1));

		sections.findViewById(R.id.textViewSection2).performClick();
		assertEquals(1, pager.getCurrentItem());
		TextView tab = (TextView) sections.findViewById(R.id.textViewSection2);
		// getCompoundDrawables returns left, top, right, bottom, so index 3 is the underline under
		// the selected tab.
		assertEquals(R.drawable.underline, shadowOf(tab.getCompoundDrawables()[3]).getCreatedFromResId());
		assertTrue(selected(sections, R.id.textViewSection2) && !selected(sections, R.id.textViewSection4));

		sections.findViewById(R.id.textViewInformation).performClick();
		assertTrue(sections.isFinishing());
	}

	@Test
	public void sectionScreenTabsSwitchImageAndUnderline() {
		SectionActivity section = Robolectric.buildActivity(SectionActivity.class).setup().get();
		ImageView image = (ImageView) section.findViewById(R.id.imageViewSection);
		// SectionActivity keeps one ImageView: tab 5 swaps in section5, and tab 1 loses both its
		// green colour and its underline.
		section.findViewById(R.id.textViewSection5).performClick();
		assertEquals(R.drawable.section5, image(image));
		assertTrue(selected(section, R.id.textViewSection5) && !selected(section, R.id.textViewSection1));
		TextView old = (TextView) section.findViewById(R.id.textViewSection1);
		assertNotEquals(R.drawable.underline, shadowOf(old.getCompoundDrawables()[3]).getCreatedFromResId());

		section.findViewById(R.id.textViewInformation).performClick();
		assertTrue(section.isFinishing());
	}
}
