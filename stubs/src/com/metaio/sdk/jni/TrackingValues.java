// Stand-in for the Metaio SDK class TrackingValues.
package com.metaio.sdk.jni;

import android.os.SystemClock;

public class TrackingValues {

	private final int cosID;
	private final String cosName;
	private final long since = SystemClock.uptimeMillis();

	TrackingValues(int cosID, String cosName) {
		this.cosID = cosID;
		this.cosName = cosName;
	}

	public int getCoordinateSystemID() {
		return cosID;
	}

	public float getQuality() {
		return 1f;
	}

	public String getCosName() {
		return cosName;
	}

	public String getSensor() {
		return "camera";
	}

	/** Milliseconds since the pattern was shown. */
	public long getTimeElapsed() {
		return SystemClock.uptimeMillis() - since;
	}
}
