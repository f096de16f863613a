/*
 * Drives the homepage's cover slots. Each slot stacks ImageViews and fades a new image from an
 * array in on top, and a tap opens a gallery at the index of the image then on top. shown maps the
 * top image back to its array index through the resource id that Robolectric records for the
 * drawable. fadeUntilChanged advances the main looper until that index moves.
 */
package it.ixdevex.padiglioneitalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.ixdevex.padiglioneitalia.AppTest;
import it.ixdevex.padiglioneitalia.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class HomeTest extends AppTest {

	private HomepageActivity home;

	@Before
	public void startHomepage() {
		// A new homepage for each test, built after AppTest's @Before has cleared the singletons,
		// since JUnit runs superclass @Before methods first.
		home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
	}

	/**
	 * The index in the array of the image that the cover slot shows on top.
	 */
	static int shown(Activity activity, int slotId, int arrayId) {
		RelativeLayout slot = (RelativeLayout) activity.findViewById(slotId);
		// The last child is drawn on top, so it is the image the slot shows; an image that is not
		// from the array gives -1.
		ImageView image = (ImageView) slot.getChildAt(slot.getChildCount() - 1);
		int resource = shadowOf(image.getDrawable()).getCreatedFromResId();
		TypedArray array = activity.getResources().obtainTypedArray(arrayId);
		for (int i = 0; i < array.length(); i++)
			if (array.getResourceId(i, 0) == resource)
				return i;
		return -1;
	}

	/**
	 * Lets the covers fade until the slot starts to show another image than the one at startup. The
	 * next fade then begins only after this one's DELAY + ANIM_TIME, 1250 ms.
	 */
	private void fadeUntilChanged(int slotId, int arrayId) {
		int first = shown(home, slotId, arrayId);
		// Steps of 10 ms, up to 10000 of them (100 s of looper time), are fine enough to stop at
		// the first change.
		for (int i = 0; i < 10000 && shown(home, slotId, arrayId) == first; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertNotEquals(first, shown(home, slotId, arrayId));
	}

	private void tap(int id) {
		home.findViewById(id).performClick();
		// The 200 ms lets the work the click posted to the looper run before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void photoCoverFadesAndOpensGalleryAtShownImage() {
		fadeUntilChanged(R.id.layoutPhoto1, R.array.photo);
		int index = shown(home, R.id.layoutPhoto1, R.array.photo);
		tap(R.id.layoutPhoto1);
		GalleryActivity gallery = next(home, GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
		assertEquals(index, pager.getCurrentItem());
		// R.array.photo holds six photos, one page each.
		assertEquals(6, pager.getAdapter().getCount());
	}

	@Test
	public void videoCoverOpensTheGalleryThatTheYouTubeServiceAllowsAtShownVideo() {
		fadeUntilChanged(R.id.layoutVideo, R.array.video);
		int index = shown(home, R.id.layoutVideo, R.array.video);
		tap(R.id.layoutVideo);
		assertEquals(index, next(home, VideoGalleryActivity.class).getIntent().getIntExtra("index", -1));

		// Once the YouTube app is installed, a pause and resume is enough for the video cover to
		// open the YouTube gallery instead.
		VideoTest.installYouTube();
		home.onPause();
		home.onResume();
		shadowOf(Looper.getMainLooper()).idle();
		// Read again after the resume and idle, since the video on top may have changed meanwhile.
		index = shown(home, R.id.layoutVideo, R.array.video);
		tap(R.id.layoutVideo);
		assertEquals(index, next(home, VideoGalleryYoutubeActivity.class).getIntent().getIntExtra("index", -1));
	}

	@Test
	public void moreInfoAndTitleOpenSections() {
		tap(R.id.textViewMoreInfo);
		next(home, SectionScrollableActivity.class);
		// The pause and resume between the two taps match the homepage going to the background for
		// the section and coming back.
		home.onPause();
		home.onResume();
		tap(R.id.textViewTitle);
		next(home, SectionScrollableActivity.class);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletCoversFadeInFourSlotsAndOpenTabletSections() {
		fadeUntilChanged(R.id.layoutPhoto4, R.array.photo);
		int index = shown(home, R.id.layoutPhoto4, R.array.photo);
		tap(R.id.textViewMoreInfo);
		next(home, SectionScrollableActivityTab.class);
		// Opening a section 200 ms later must not have changed the photo this slot shows.
		assertEquals(index, shown(home, R.id.layoutPhoto4, R.array.photo));

		// After several fades each cover opens the gallery at its own photo, and no two covers show
		// the same one.
		int[] slots = { R.id.layoutPhoto1, R.id.layoutPhoto2, R.id.layoutPhoto3, R.id.layoutPhoto4 };
		// Each slot gets 5 s of resumed time, four fades at 1250 ms each, and is then read and
		// tapped only after the pause.
		home.onPause();
		for (int slot : slots) {
			home.onResume();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
			home.onPause();
			index = shown(home, slot, R.array.photo);
			tap(slot);
			assertEquals(index, next(home, GalleryActivity.class).getIntent().getIntExtra("index", -1));
		}
		Set<Integer> photos = new HashSet<Integer>();
		for (int slot : slots)
			photos.add(shown(home, slot, R.array.photo));
		// Four distinct indices across the four slots show that no two slots share a photo at the
		// end.
		assertEquals(4, photos.size());
	}
}
