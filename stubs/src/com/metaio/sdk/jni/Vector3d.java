// Stand-in for the Metaio SDK class Vector3d.
package com.metaio.sdk.jni;

public class Vector3d {

	final float x, y, z;

	public Vector3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
