/*
 * Robolectric tests of the AR feature: asset extraction, the homepage's AR button, the ARPadIta
 * screen and Configuration.viewOfCosID. IMetaioSDKAndroid.showPattern and removePattern report
 * what the camera tracks, which drives the movies, replay and pages of ARPadIta. The tests share
 * the "pi_prefs" preferences, where ar_assets_loaded marks finished extraction and arCrashed is
 * set while the AR screen is open and cleared when it is destroyed. geometry reads private
 * IGeometry fields of ARPadIta by reflection, so renaming those fields breaks these tests.
 */
package it.ixdevex.padiglioneitalia.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;

import it.ixdevex.padiglioneitalia.AppTest;
import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.activity.HomepageActivity;

import java.io.File;
import java.time.Duration;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class ArTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("pi_prefs", 0);

	@Before
	public void emptyCamera() {
		// Starts each test with no pattern reported, just as removePattern does mid-test when a
		// pattern is lost.
		IMetaioSDKAndroid.removePattern();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The splash's extraction, finished.
	 */
	private void extract() throws Exception {
		launch(new Intent());
		// Extraction is finished only once ar_assets_loaded turns true.
		idleUntil(() -> prefs.getBoolean("ar_assets_loaded", false));
	}

	private static IGeometry geometry(ARPadIta ar, String name) throws Exception {
		// getDeclaredField throws NoSuchFieldException if the field is renamed, which fails the
		// test.
		java.lang.reflect.Field field = ARPadIta.class.getDeclaredField(name);
		field.setAccessible(true);
		return (IGeometry) field.get(ar);
	}

	private static boolean shown(View parent, int id) {
		// INVISIBLE and GONE both count as not shown.
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void splashExtractsAssetsAndHomepageOpensAr() throws Exception {
		extract();
		assertTrue(new File(app.getFilesDir(), "metaioAssets/frame1.png").isFile());
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.imageViewAR).performClick();
		// Gives the tap 200 ms of main-looper time before the started activity is checked.
		idle(200);
		next(home, ARPadIta.class);
	}

	@Test
	public void homepageWaitsForExtractionThenOpensAr() throws Exception {
		// A homepage left while it waits opens nothing when the extraction ends.
		ActivityController<HomepageActivity> left = Robolectric.buildActivity(HomepageActivity.class).setup();
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// init without loadAssets leaves extraction pending, so both taps wait behind a dialog and
		// nothing starts.
		MetaioSDKInitializer.getInstance(app).init();
		left.get().findViewById(R.id.imageViewAR).performClick();
		home.findViewById(R.id.imageViewAR).performClick();
		idle(200);
		// Destroying the first homepage while it waits must keep it from starting anything when
		// the extraction ends.
		left.pause().stop().destroy();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		MetaioSDKInitializer.getInstance(app).loadAssets();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		next(home, ARPadIta.class);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void homepageExtractsAgainAfterArCrashed() throws Exception {
		extract();
		// A leftover arCrashed flag makes the next tap extract again behind a dialog, clear the
		// flag and only then open AR.
		prefs.edit().putBoolean("arCrashed", true).commit();
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.imageViewAR).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(prefs.getBoolean("arCrashed", true));
		next(home, ARPadIta.class);
	}

	@Test
	public void failedExtractionStillNotifies() throws Exception {
		// A directory at the path of frame1.png blocks writing that file, so the extraction fails;
		// the observer must still be notified, with isInitialized false.
		new File(app.getFilesDir(), "metaioAssets/frame1.png").mkdirs();
		AtomicBoolean notified = new AtomicBoolean();
		Observer observer = (o, data) -> notified.set(true);
		MetaioSDKInitializer initializer = MetaioSDKInitializer.getInstance(app);
		initializer.addObserver(observer);
		initializer.init();
		initializer.loadAssets();
		idleUntil(notified::get);
		assertFalse(initializer.isInitialized());
	}

	@Test
	public void arScreenGuidesAndPlaysWhatTheCameraSees() throws Exception {
		extract();
		ActivityController<ARPadIta> controller = Robolectric.buildActivity(ARPadIta.class).setup();
		ARPadIta ar = controller.get();
		View decor = ar.getWindow().getDecorView();
		idle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// arCrashed is true while the AR screen is open and false after its destroy, as the last
		// check below shows.
		assertTrue(prefs.getBoolean("arCrashed", false));

		// Intro, then the help with one row open at a time.
		assertFalse(ar.findViewById(R.id.buttonHelp).isEnabled());
		ar.findViewById(R.id.intro).performClick();
		idle(500);
		assertTrue(ar.findViewById(R.id.buttonBack).isEnabled() && shown(decor, R.id.help) && !shown(decor, R.id.intro));
		// Row 0 starts expanded; tapping row 2 expands it and collapses row 0.
		assertTrue(shown(ar.listView.getChildAt(0), R.id.expandable));
		ar.listView.performItemClick(ar.listView.getChildAt(2), 2, 2);
		idle(500);
		assertTrue(shown(ar.listView.getChildAt(2), R.id.expandable) && !shown(ar.listView.getChildAt(0), R.id.expandable));
		ar.findViewById(R.id.buttonHelpClose).performClick();
		assertFalse(shown(decor, R.id.help));

		// The tree's pattern plays its movie on the pattern; losing it closes the movie after the delay.
		IGeometry movie = geometry(ar, "mScreen1");
		// The first argument becomes the coordinate system the movie is placed in, here 3, and
		// ANCHOR_NONE ties the movie to the pattern rather than the screen.
		IMetaioSDKAndroid.showPattern(3, "Albero_front");
		idle(50);
		assertEquals(IGeometry.MOVIE_PLAYING, movie.getMovieState());
		assertEquals(IGeometry.ANCHOR_NONE, movie.getRelativeToScreen());
		assertEquals(3, movie.getCoordinateSystemID());
		IMetaioSDKAndroid.removePattern();
		idle(50);
		assertEquals(IGeometry.MOVIE_PAUSED, movie.getMovieState());
		// A lost pattern only pauses the movie; it stops and hides after
		// Configuration.videoClosingDelay ms.
		idle(Configuration.videoClosingDelay);
		assertEquals(IGeometry.MOVIE_STOPPED, movie.getMovieState());
		assertFalse(movie.isVisible());

		// An exhibition pattern plays centred; its end shows replay, a touch replays it, Back stops it.
		movie = geometry(ar, "mScreen3");
		IMetaioSDKAndroid.showPattern(5, "Esposiz_hall");
		idle(50);
		assertEquals(IGeometry.ANCHOR_CC, movie.getRelativeToScreen());
		// Ending the movie hides it and shows the replay geometry, which a touch on the camera
		// view then swaps back.
		movie.endMovie();
		idle(50);
		IGeometry replay = geometry(ar, "replay");
		assertTrue(replay.isVisible() && !movie.isVisible());
		// The camera view sits as the first child of the first child of the content view, so this
		// lookup depends on that nesting.
		View camera = ((ViewGroup) ar.findViewById(android.R.id.content)).getChildAt(0);
		camera = ((ViewGroup) camera).getChildAt(0);
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(movie.isVisible() && !replay.isVisible());
		assertEquals(IGeometry.MOVIE_PLAYING, movie.getMovieState());
		ar.onBackPressed();
		assertEquals(IGeometry.MOVIE_STOPPED, movie.getMovieState());
		idle(1100);

		// The pages: shown for their patterns, hidden by Back; then Back leaves.
		IMetaioSDKAndroid.showPattern(7, "Scala_Piazza_1");
		idle(50);
		assertTrue(shown(decor, R.id.webView1));
		// Each page pattern shows its own page and hides the other one.
		IMetaioSDKAndroid.showPattern(8, "Esterno_LCardo_1");
		idle(50);
		assertTrue(shown(decor, R.id.webView2) && !shown(decor, R.id.webView1));
		ar.onBackPressed();
		// Back first hides the open page without finishing; once the pattern is removed as well,
		// the next Back finishes.
		assertFalse(shown(decor, R.id.webView2) || ar.isFinishing());
		IMetaioSDKAndroid.removePattern();
		idle(50);
		ar.onBackPressed();
		assertTrue(ar.isFinishing());
		controller.pause().stop().destroy();
		assertFalse(prefs.getBoolean("arCrashed", true));
	}

	@Test
	public void blacklistedDevicePlaysTheTreeCentred() throws Exception {
		// With Build.MODEL set to "Nexus 4", the tree movie plays centred and keeps playing past
		// the closing delay.
		ShadowBuild.setModel("Nexus 4");
		extract();
		ARPadIta ar = Robolectric.buildActivity(ARPadIta.class).setup().get();
		idle(100);
		IMetaioSDKAndroid.showPattern(3, "Albero_front");
		idle(50);
		assertEquals(IGeometry.ANCHOR_CC, geometry(ar, "mScreen1").getRelativeToScreen());
		IMetaioSDKAndroid.removePattern();
		idle(Configuration.videoClosingDelay + 50);
		assertEquals(IGeometry.MOVIE_PLAYING, geometry(ar, "mScreen1").getMovieState());
	}

	@Test
	public void viewOfCosIdByNamePrefix() {
		// "Esterno_LCardo_1" contains "Cardo" yet maps to 6, while "Cardo_1" maps to 5; an unknown
		// name gives -1, and the message names the case that failed.
		String[] names = { "Albero_1", "Scala_Piazza_1", "Esposiz_1", "Terrazza_Risto_1", "Cardo_1", "Esterno_LCardo_1", "Other" };
		int[] views = { 1, 2, 3, 4, 5, 6, -1 };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], views[i], Configuration.viewOfCosID(names[i]));
	}
}
