// Stand-in for the Metaio SDK class GestureHandlerAndroid.
package com.metaio.sdk;

import android.view.MotionEvent;
import android.view.View;

import com.metaio.sdk.jni.IGeometry;

import java.util.ArrayList;
import java.util.List;

public class GestureHandlerAndroid {

	private final List<IGeometry> objects = new ArrayList<IGeometry>();

	/**
	 * The group argument is ignored, and the geometry is never dragged, turned or scaled by touch,
	 * unlike in the SDK.
	 */
	public void addObject(IGeometry geometry, int group) {
		objects.add(geometry);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return !objects.isEmpty();
	}
}
