/*
 * Robolectric tests of the two video galleries, one playing URLs in a VideoView and one using the
 * YouTube player fragment. The index extra picks the first video shown, and tapping a list row
 * switches the title, description and source. fullscreenAndBack checks the same fullscreen and
 * Back rules on both galleries. installYouTube registers the YouTube package with Robolectric's
 * package manager, and the last test leaves it out to check the gallery without a player.
 */
package it.ixdevex.padiglioneitalia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import it.ixdevex.padiglioneitalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private static String text(AppCompatActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Package-private so that other tests in this package can call it; a getPackageInfo lookup for
	 * that package name then succeeds.
	 */
	static void installYouTube() {
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
	}

	/**
	 * Fullscreen hides bar, list and description; Back first leaves it, then closes.
	 */
	private static void fullscreenAndBack(AppCompatActivity gallery) {
		ListView list = (ListView) gallery.findViewById(R.id.listVideo);
		gallery.findViewById(R.id.textFullscreen).performClick();
		assertFalse(gallery.getSupportActionBar().isShowing());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.layoutScrollView).getVisibility());
		gallery.onBackPressed();
		// Runs the tasks waiting on the main looper, so work posted by the Back handler has run
		// before the bar and list are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gallery.getSupportActionBar().isShowing());
		assertEquals(View.VISIBLE, list.getVisibility());
		// The first Back only leaves fullscreen; only a second Back finishes the gallery.
		assertFalse(gallery.isFinishing());
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void videoViewGalleryPlaysSelectedVideo() {
		VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class,
				new Intent().putExtra("index", 1)).setup().get();
		ListView list = (ListView) gallery.findViewById(R.id.listVideo);
		VideoView video = (VideoView) gallery.findViewById(R.id.videoView);
		assertEquals(3, list.getAdapter().getCount());
		// A null convertView makes the adapter build row 2 fresh, so its title can be read without
		// layout.
		TextView row = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textViewTitle);
		assertEquals("A day on the Cardo", row.getText().toString());
		assertEquals("Inside the exhibition", text(gallery, R.id.textTitle));
		assertEquals("http://www.newsfeed.example/video/exhibition.mp4", shadowOf(video).getVideoURIString());

		// Fires the prepared callback with a duration of 125400 ms, which is 125.4 s; with the
		// fraction dropped that gives 2 min 5 s, hence "02:05".
		shadowOf(video).setDuration(125400);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals("Length: 02:05", text(gallery, R.id.textLength));

		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(text(gallery, R.id.textDescription).startsWith("Music, food"));
		assertEquals("http://www.newsfeed.example/video/cardo.mp4", shadowOf(video).getVideoURIString());
		fullscreenAndBack(gallery);
	}

	@Test
	public void youTubeGalleryLoadsSelectedVideoInThePlayer() {
		installYouTube();
		// Set before the gallery is built, so the player reports 3725000 ms for the video at index
		// 1: 3725 s is 62 min 5 s, and minutes are not wrapped into hours.
		YouTubePlayerSupportFragment.setDurationMillis("pavilionV02", 3725000);
		VideoGalleryYoutubeActivity gallery = Robolectric.buildActivity(VideoGalleryYoutubeActivity.class,
				new Intent().putExtra("index", 1)).setup().get();
		ListView list = (ListView) gallery.findViewById(R.id.listVideo);
		assertEquals("Inside the exhibition", text(gallery, R.id.textTitle));
		assertEquals("Length:  62:05", text(gallery, R.id.textLength));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("The pavilion from above", text(gallery, R.id.textTitle));
		// No duration was set for row 0's video in this test, and the expected length is 00:00;
		// note the two spaces after "Length:" in this gallery.
		assertEquals("Length:  00:00", text(gallery, R.id.textLength));
		fullscreenAndBack(gallery);
	}

	@Test
	public void youTubeGalleryWithoutServiceHasNoPlayer() {
		// Without the YouTube package there is no player: the first video's title still shows, the
		// length stays empty, and fullscreen leaves the list visible.
		VideoGalleryYoutubeActivity gallery = Robolectric.buildActivity(VideoGalleryYoutubeActivity.class).setup().get();
		assertEquals("The pavilion from above", text(gallery, R.id.textTitle));
		assertEquals("Length: ", text(gallery, R.id.textLength));
		gallery.findViewById(R.id.textFullscreen).performClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.listVideo).getVisibility());
	}
}
