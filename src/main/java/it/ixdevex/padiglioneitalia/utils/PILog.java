package it.ixdevex.padiglioneitalia.utils;

import android.util.Log;

/**
 * Debug log that writes only when Utils.DEBUG_MODE is on.
 */
public class PILog {

	public static void d(String tag, String msg) {
		if (Utils.DEBUG_MODE)
			Log.d(tag, String.valueOf(msg));
	}
}
