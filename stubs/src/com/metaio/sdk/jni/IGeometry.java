// Stand-in for the Metaio SDK class IGeometry.
package com.metaio.sdk.jni;

public class IGeometry {

	public static final int ANCHOR_NONE = 0;
	public static final int ANCHOR_CC = 1;

	public static final int MOVIE_STOPPED = 0;
	public static final int MOVIE_PLAYING = 1;
	public static final int MOVIE_PAUSED = 2;

	boolean visible = true;
	int renderOrder;
	String movie;
	int movieState = MOVIE_STOPPED;
	boolean loop;
	boolean ended;

	private float scale = 1;
	private Vector3d translation = new Vector3d(0, 0, 0);
	private Rotation rotation = new Rotation(0, 0, 0);
	private int cosID = 1;
	private int anchor = ANCHOR_NONE;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Scale and rotation are only stored here and never read back, while the SDK applies them to
	 * the drawn model.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setTranslation(Vector3d translation) {
		this.translation = translation;
	}

	public Vector3d getTranslation() {
		return translation;
	}

	public void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}

	public void setCoordinateSystemID(int cosID) {
		this.cosID = cosID;
	}

	public int getCoordinateSystemID() {
		return cosID;
	}

	public void setRenderOrder(int renderOrder) {
		this.renderOrder = renderOrder;
	}

	public void setRelativeToScreen(int anchor) {
		this.anchor = anchor;
	}

	public int getRelativeToScreen() {
		return anchor;
	}

	public void setMovieTexture(String path) {
		movie = path;
		stopMovieTexture();
	}

	/** Plays the movie from its start; does nothing without one. */
	public void startMovieTexture(boolean loop) {
		if (movie != null) {
			this.loop = loop;
			setMovieState(MOVIE_PLAYING);
		}
	}

	public void pauseMovieTexture() {
		if (movieState == MOVIE_PLAYING)
			setMovieState(MOVIE_PAUSED);
	}

	public void stopMovieTexture() {
		setMovieState(MOVIE_STOPPED);
	}

	private void setMovieState(int state) {
		movieState = state;
		ended = false;
	}

	/** MOVIE_STOPPED, MOVIE_PLAYING or MOVIE_PAUSED. */
	public int getMovieState() {
		return movieState;
	}

	/** Test hook: a playing movie reaches its end; the next frame reports it through onMovieEnd. */
	public void endMovie() {
		ended = movieState == MOVIE_PLAYING;
	}
}
