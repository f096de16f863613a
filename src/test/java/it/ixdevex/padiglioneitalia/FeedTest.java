/*
 * Checks the feed's background path against AppTest's local news server. The boot receiver
 * schedules an alarm that starts FeedService. The service downloads the RSS, stores the parsed
 * list under "list_news", keeps the date in the "isModifed" preferences and posts a notification.
 * Further tests show that an unchanged, broken, empty or unreachable feed leaves the stored state
 * as it was. Each test reads that state back through Utils.loadObjectData and the preferences.
 */
package it.ixdevex.padiglioneitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import it.ixdevex.padiglioneitalia.activity.HomepageActivity;
import it.ixdevex.padiglioneitalia.activity.SplashActivity;
import it.ixdevex.padiglioneitalia.utils.NewsXmlParser.News;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FeedTest extends AppTest {

	/**
	 * Robolectric builds a new application for each test, so these fields start against empty
	 * storage and no notifications.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private void runService() {
		// handleIntent runs the service's work on the test thread, so the download and storage are
		// done when it returns.
		Robolectric.buildIntentService(FeedService.class).create().handleIntent();
	}

	@SuppressWarnings("unchecked")
	private List<News> stored() {
		return (List<News>) Utils.loadObjectData(app, "list_news");
	}

	private String storedDate() {
		// Empty when no date has been stored yet; the tests compare against this default.
		return app.getSharedPreferences("isModifed", Context.MODE_PRIVATE).getString("date", "");
	}

	@Test
	public void bootAlarmStartsTheFeedService() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Confirms the manifest registers FeedBootReceiver for the boot action before the
		// broadcast is sent.
		assertEquals(FeedBootReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires the alarm the boot receiver scheduled instead of waiting for its time, then idles
		// the looper so the alarm's receiver runs.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FeedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceStoresNewFeedAndNotifiesOnlyWhenChanged() throws Exception {
		writeFeed("Opening", "Concert");
		runService();
		assertEquals("Concert", stored().get(1).title);
		// A date ending in GMT has the form of an HTTP date.
		assertTrue(storedDate().endsWith("GMT"));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals("Opening", shadowOf(notification).getContentText());
		// Tapping the notification opens the splash with isNotification set; StartTest follows
		// that start through to NewsActivity.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("isNotification", false));

		// Unchanged feed: 304, nothing new.
		notifications.cancelAll();
		// Kept before the second run, so the test can show that the run leaves the stored date
		// untouched.
		String date = storedDate();
		runService();
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(date, storedDate());

		// writeFeed moves the file's modified time 10 s later, so the feed is newer as well as
		// different.
		writeFeed("Changed");
		runService();
		assertEquals("Changed", stored().get(0).title);
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void badOrEmptyFeedStoresNothing() throws Exception {
		// Truncated XML: the date must stay empty as well as the list, so the service keeps the
		// date only for a feed that parses.
		writeRaw("<rss><channel><item><title>broken");
		runService();
		assertNull(stored());
		assertEquals("", storedDate());
		assertEquals(0, shadowOf(notifications).size());

		// From the app's start, a feed with no items leaves the homepage waiting, its ticker idle.
		writeRaw("<rss><channel></channel></rss>");
		SplashActivity splash = launch(new Intent());
		// Two seconds is the splash delay before it starts the homepage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		HomepageActivity home = next(splash, HomepageActivity.class);
		// Waits, with background threads running, until a stored date shows that the download
		// finished, then gives the homepage 7 s of main-looper time to react.
		idleUntil(() -> storedDate().endsWith("GMT"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// A feed with no items records a date but stores no list, and the news progress bar stays
		// visible.
		assertNull(stored());
		assertEquals(View.VISIBLE, home.findViewById(R.id.progressBarNews).getVisibility());
	}

	@Test
	public void unreachableServerChangesNothing() throws Exception {
		// Port 1 makes the connection fail; the real port is put back in finally so that later
		// tests in the class reach the server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			runService();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertNull(stored());
		assertEquals("", storedDate());
	}
}
