// Stand-in for the Metaio SDK class TrackingValuesVector.
package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.List;

public class TrackingValuesVector {

	private final List<TrackingValues> values = new ArrayList<TrackingValues>();

	/**
	 * This holds at most one value, unlike the SDK's vector.
	 */
	TrackingValuesVector(TrackingValues value) {
		if (value != null)
			values.add(value);
	}

	public int size() {
		return values.size();
	}

	public TrackingValues get(int i) {
		return values.get(i);
	}
}
