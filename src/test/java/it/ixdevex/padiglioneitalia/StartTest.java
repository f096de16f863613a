/*
 * Checks the app's start. The splash waits 2 s and then opens the homepage, or NewsActivity when
 * started from a notification. A back press during the wait cancels that start. The application's
 * first onCreate schedules a daily alarm for FeedAlarmReceiver, and a second one sends no
 * broadcast. Utils.isTablet follows the sw600dp qualifier.
 */
package it.ixdevex.padiglioneitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import it.ixdevex.padiglioneitalia.activity.HomepageActivity;
import it.ixdevex.padiglioneitalia.activity.NewsActivity;
import it.ixdevex.padiglioneitalia.activity.SplashActivity;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class StartTest extends AppTest {

	@Test
	public void launcherReachesHomepageAfterSplash() throws Exception {
		// Back during the delay closes the splash, and nothing opens after it.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		// The first splash is fully torn down before the launched one runs, so any delayed start
		// it still made would show as its next started activity.
		left.pause().stop().destroy();
		SplashActivity splash = launch(new Intent());
		// 1900 ms falls just short of the 2 s delay and the further 200 ms goes just past it,
		// bracketing the moment the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		next(splash, HomepageActivity.class);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void notificationStartOpensNews() throws Exception {
		SplashActivity splash = launch(new Intent().putExtra(SplashActivity.NOTIFICATION, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(next(splash, NewsActivity.class).getIntent().getBooleanExtra("isNotification", false));
	}

	@Test
	public void firstStartSchedulesTheDailyFeedAlarmOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// The alarm should fire five minutes, 300000 ms, after start; the 1000 ms tolerance covers
		// the time between the app's start and this reading.
		long now = Calendar.getInstance().getTimeInMillis();
		// Runs any start-up work the application posted to the main looper before the alarm is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(now + 5 * 60 * 1000, alarm.getTriggerAtMs(), 1000);
		assertEquals(FeedAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertFalse(Utils.isTablet);

		// A second start of the app sends no broadcast.
		int sent = shadowOf(app).getBroadcastIntents().size();
		app.onCreate();
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletIsTablet() {
		// Under sw600dp, R.bool.tablet resolves to true, and the application copies that value to
		// Utils.isTablet at start.
		assertTrue(Utils.isTablet);
	}
}
