package it.ixdevex.padiglioneitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nineoldandroids.animation.ValueAnimator;

import it.ixdevex.padiglioneitalia.activity.DownloadFeedNews;
import it.ixdevex.padiglioneitalia.activity.SplashActivity;
import it.ixdevex.padiglioneitalia.ar.MetaioSDKInitializer;
import it.ixdevex.padiglioneitalia.utils.VolleySingleton;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsfeed.NewsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test class against the news server's replacement, serving a feed that the tests write,
 * with the JVM's http proxy pointed at it. The app's singletons and running animations are dropped
 * before each test, since Robolectric gives every test a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static File folder;
	protected static NewsServer server;
	private static long modified = System.currentTimeMillis() - 100000;

	@BeforeClass
	public static void startServer() throws IOException {
		folder = Files.createTempDirectory("feed").toFile();
		new File(folder, "images").mkdir();
		Files.copy(new File("stubs/server/feed/images/news1.png").toPath(), new File(folder, "images/news1.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		server = NewsServer.start(folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		writeFeed("First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void dropSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { DownloadFeedNews.class, MetaioSDKInitializer.class, VolleySingleton.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ValueAnimator.clearAllAnimations();
	}

	/**
	 * Writes the feed with an item for each title, the first with an image, and a newer date.
	 */
	protected static void writeFeed(String... titles) throws IOException {
		StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel><title>t</title>");
		for (int i = 0; i < titles.length; i++) {
			xml.append("<item><title>").append(titles[i]).append("</title><pubDate>Mon, 0").append(i + 1)
					.append(" Jun 2015 10:00:00 +0200</pubDate><description><![CDATA[<p>Text ").append(i)
					.append(" <a href=\"http://www.newsfeed.example/more.html\">more</a></p>]]></description>");
			if (i == 0)
				xml.append("<enclosure url=\"http://www.newsfeed.example/images/news1.png\" type=\"image/png\"/>");
			xml.append("</item>");
		}
		writeRaw(xml.append("</channel></rss>").toString());
	}

	protected static void writeRaw(String body) throws IOException {
		File rss = new File(folder, "rss.php");
		Files.write(rss.toPath(), body.getBytes(StandardCharsets.UTF_8));
		modified += 10000;
		rss.setLastModified(modified);
	}

	/**
	 * Runs the main looper, and waits for the app's background threads, until the condition holds.
	 */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Starts the manifest's launcher activity as Android does.
	 */
	protected static SplashActivity launch(Intent extras) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		return (SplashActivity) Robolectric.buildActivity(launcher.asSubclass(SplashActivity.class), intent).setup().get();
	}

	/**
	 * Starts the activity that the given one started last, as Android would, and checks its class.
	 */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
