/*
 * Turns each alarm broadcast into a start of FeedService, which then does the feed check away from
 * the main thread.
 */
package it.ixdevex.padiglioneitalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.ixdevex.padiglioneitalia.utils.PILog;

public class FeedAlarmReceiver extends BroadcastReceiver{
    
	private static final String TAG = FeedAlarmReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PILog.d(TAG, "FeedAlarmReceiver invoke");
		context.startService(new Intent(context, FeedService.class));
	}
}
