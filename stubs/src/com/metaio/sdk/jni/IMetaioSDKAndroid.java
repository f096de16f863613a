// Stand-in for the Metaio SDK class IMetaioSDKAndroid.
package com.metaio.sdk.jni;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMetaioSDKAndroid {

	private static volatile TrackingValues seen;

	private final List<IGeometry> geometries = new ArrayList<IGeometry>();
	private boolean paused;
	private TrackingValues frozen;

	/** Shows the stand-in camera the pattern cosID named cosName, in place of any other. */
	public static void showPattern(int cosID, String cosName) {
		seen = new TrackingValues(cosID, cosName);
	}

	/** Takes the pattern away: the camera sees nothing. */
	public static void removePattern() {
		seen = null;
	}

	private static boolean exists(String path) {
		return path != null && new File(path).isFile();
	}

	public boolean setTrackingConfiguration(String path) {
		return exists(path);
	}

	public IGeometry createGeometryFromImage(String path) {
		if (!exists(path))
			return null;
		IGeometry geometry = new IGeometry();
		geometries.add(geometry);
		return geometry;
	}

	public TrackingValuesVector getTrackingValues() {
		return new TrackingValuesVector(paused ? frozen : seen);
	}

	public void pauseTracking() {
		if (!paused)
			frozen = seen;
		paused = true;
	}

	public void resumeTracking() {
		paused = false;
	}

	/** Reports each movie that has come to its end to callback (may be null). */
	public void render(IMetaioSDKCallback callback) {
		for (int i = 0; i < geometries.size(); i++) {
			IGeometry g = geometries.get(i);
			if (g.ended) {
				g.ended = false;
				if (!g.loop)
					g.movieState = IGeometry.MOVIE_STOPPED;
				if (callback != null)
					callback.onMovieEnd(g, new File(g.movie).getName());
			}
		}
	}

	/** The visible geometry with the highest render order (the latest on a tie), or null. */
	public IGeometry getTopGeometry() {
		IGeometry top = null;
		for (IGeometry g : geometries)
			if (g.visible && (top == null || g.renderOrder >= top.renderOrder))
				top = g;
		return top;
	}
}
