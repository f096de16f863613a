/*
 * Sets up process-wide state when the app starts: a static application context for code that has
 * none of its own, the tablet flag in Utils read from a resource, and a one-time broadcast on the
 * first run.
 */
package it.ixdevex.padiglioneitalia;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.ixdevex.padiglioneitalia.utils.PILog;
import it.ixdevex.padiglioneitalia.utils.Utils;

public class PIApplication extends Application {
	
	private static final String TAG = PIApplication.class.getSimpleName();
	
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		PILog.d(TAG, "onCreate");
		context = getApplicationContext();
		Utils.isTablet = getResources().getBoolean(R.bool.tablet);
		
	    SharedPreferences pr = getSharedPreferences("padiglioneItalia", MODE_PRIVATE);
		boolean isFirstRun = pr.getBoolean("firstrun", true);
		
		if(isFirstRun){
			Intent intent = new Intent("it.ixdevex.padiglioneitalia.android.action.broadcast");
			sendBroadcast(intent);
			// The flag is cleared right after the broadcast, so later starts never send it again.
			pr.edit().putBoolean("firstrun", false).commit();
		}	
	}
	
	public static Context getAppContext() {
		return context;
	}

	
	
}
