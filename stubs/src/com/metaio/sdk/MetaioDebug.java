// Stand-in for the Metaio SDK class MetaioDebug.
package com.metaio.sdk;

import android.util.Log;

public class MetaioDebug {

	private static boolean enabled;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void log(String message) {
		log(Log.DEBUG, message);
	}

	public static void log(int level, String message) {
		if (enabled)
			Log.println(level, "MetaioSDK", message);
	}

	public static void printStackTrace(int level, Exception e) {
		log(level, Log.getStackTraceString(e));
	}
}
