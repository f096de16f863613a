/*
 * Schedules a roughly daily, device-waking alarm whose broadcasts go to FeedAlarmReceiver, first
 * due about five minutes after this receiver runs.
 */
package it.ixdevex.padiglioneitalia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.padiglioneitalia.utils.PILog;

import java.util.Calendar;

public class FeedBootReceiver extends BroadcastReceiver
{
	
	private static final String TAG = FeedBootReceiver.class.getSimpleName();
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	PILog.d(TAG, "FeedBootReceiver invoke");
        Calendar updateTime = Calendar.getInstance();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent downloader = new Intent(context, FeedAlarmReceiver.class);
        // With request code 0 and no flags, each run gets a matching PendingIntent, so
        // AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent recurringDownload = PendingIntent.getBroadcast(context,0, downloader,0);
        // 5*60*1000 is 300000 ms after now.
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,updateTime.getTimeInMillis()+ 5*60*1000, AlarmManager.INTERVAL_DAY, recurringDownload);
    }
}
