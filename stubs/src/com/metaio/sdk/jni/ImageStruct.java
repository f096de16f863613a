// Stand-in for the Metaio SDK class ImageStruct.
package com.metaio.sdk.jni;

import android.os.SystemClock;

public class ImageStruct {

	private final long timestamp = SystemClock.uptimeMillis();

	public long getTimestamp() {
		return timestamp;
	}
}
