// Stand-in for the Metaio SDK class IMetaioSDKCallback.
package com.metaio.sdk.jni;

public class IMetaioSDKCallback {

	public void onSDKReady() {
	}

	public void onAnimationEnd(IGeometry geometry, String animationName) {
	}

	public void onMovieEnd(IGeometry geometry, String name) {
	}

	public void onNewCameraFrame(ImageStruct cameraFrame) {
	}

	public void onCameraImageSaved(String filepath) {
	}

	public void onScreenshotImage(ImageStruct image) {
	}

	public void onScreenshotSaved(String filepath) {
	}

	public void onTrackingEvent(TrackingValuesVector trackingValues) {
	}

	public void onInstantTrackingEvent(boolean success, String file) {
	}

	/**
	 * This frees nothing, while the SDK's version releases the native object.
	 */
	public void delete() {
	}
}
