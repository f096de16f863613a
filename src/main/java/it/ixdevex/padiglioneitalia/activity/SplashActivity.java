/*
 * Shows a splash layout for two seconds while setting up the AR SDK and starting the news feed
 * download. It then opens either the news screen or the homepage, depending on a boolean extra in
 * the launching intent. The delayed launch is posted on a Handler owned by the activity.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.ar.MetaioSDKInitializer;

public class SplashActivity extends Activity {
	
	private static final String TAG = SplashActivity.class.getSimpleName();
	
	public static final String NOTIFICATION = "isNotification";
	
	private final long SPLASH_TIME = 2000;
	
	private boolean isNotification;
	
	private final Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Launches that come from a notification set this extra to true; when the extra is absent
		// it is false and the homepage opens.
		isNotification = getIntent().getBooleanExtra(NOTIFICATION, false);
		
		MetaioSDKInitializer mtaioSDKInitializer = MetaioSDKInitializer.getInstance(SplashActivity.this);
    	// init is called before loadAssets on the singleton.
    	mtaioSDKInitializer.init();
    	mtaioSDKInitializer.loadAssets();
    	
    	// Start feed download
    	DownloadFeedNews downloadFeedNews = DownloadFeedNews.getInstance(SplashActivity.this);
    	downloadFeedNews.init();
		
		// The Runnable runs on the main thread after SPLASH_TIME (2000 ms) and chooses the target
		// screen from isNotification.
		handler.postDelayed(new Runnable() {
		
			@Override
			public void run() {
				if(isNotification) startNews();
				else startHomepage();
			}
		}, SPLASH_TIME);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back during the delay destroys the splash, so nothing opens after it.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Method that start HomepageActivity
	 */
	private void startHomepage() {
		Intent i = new Intent(SplashActivity.this, HomepageActivity.class);
		startActivity(i);
		// finish takes the splash out of the back stack, so Back from the homepage does not return
		// to it.
		finish();
	}
	
	/**
	 * Method that start NewsActivity
	 */
	private void startNews() {
		Intent i = new Intent(SplashActivity.this, NewsActivity.class);
		// Passes the notification flag on to NewsActivity.
		i.putExtra(NOTIFICATION, true);
		startActivity(i);
		finish();
	}
}
