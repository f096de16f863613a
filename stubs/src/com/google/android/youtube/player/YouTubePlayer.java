// Stand-in for the YouTube Android Player API interface of this name: only what the app uses.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/**
	 * Empty in this stub, whereas the library's Provider declares initialize(developerKey,
	 * listener).
	 */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		NOT_PLAYABLE
	}

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setShowFullscreenButton(boolean show);

	void loadVideo(String videoId);

	void setFullscreen(boolean fullscreen);

	void pause();

	void release();

	int getDurationMillis();
}
