// Stand-in for the Metaio SDK class Rotation.
package com.metaio.sdk.jni;

public class Rotation {

	final float x, y, z;

	public Rotation(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
