/*
 * Runs the app's real start-up path without assertions, so that a person can inspect the first
 * screen. It serves stubs/server/feed from the local news server, routes the JVM's HTTP traffic
 * there through the proxy properties, and follows the launcher activity to the screen it starts.
 * Before reporting, it waits until that screen's news pager has an adapter or the time runs out.
 */
package it.ixdevex.padiglioneitalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import newsfeed.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would: the news server's replacement with the sample feed, the launcher
 * activity, the splash's 2 s. Then prints the texts of the screen reached and writes its PNG to
 * target/homepage.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		NewsServer server = NewsServer.start(new File("stubs/server/feed"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With these properties, plain HTTP requests made through the JVM's URL stack go to the
		// local server, whatever host they name.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent, so the run follows whichever activity
		// the app declares as launcher.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();
		// Two seconds covers the splash delay, after which it starts its next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ViewPager news = (ViewPager) screen.findViewById(R.id.view_pager);
		// Idles at least 50 rounds of 20 ms, about 1 s, and at most 150, about 3 s. After the
		// first second it stops as soon as the news pager has its adapter. The real sleep gives
		// background download threads time to run.
		for (int i = 0; i < 150 && (i < 50 || news.getAdapter() == null); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(screen.getWindow().getDecorView());

		View root = screen.getWindow().getDecorView();
		// setup has laid out the decor view, so its width and height size the bitmap; NATIVE
		// graphics mode makes the drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/homepage.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/homepage.png");
		server.stop();
	}

	/**
	 * Walks the view tree depth first and prints every non-empty TextView that isShown reports
	 * visible, which leaves out views inside hidden parents.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
