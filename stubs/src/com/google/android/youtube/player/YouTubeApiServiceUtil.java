// Stand-in for the YouTube Android Player API class of this name: only what the app uses.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public final class YouTubeApiServiceUtil {

	/**
	 * SUCCESS when the YouTube app, which the player runs on, is installed.
	 */
	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
			return YouTubeInitializationResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return YouTubeInitializationResult.SERVICE_MISSING;
		}
	}
}
