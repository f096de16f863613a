// Stand-in for the YouTube Android Player API fragment of this name: the player is a plain black
// area, and its calls report to the listeners as the real player does.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private static final Map<String, Integer> durations = new HashMap<String, Integer>();

	/**
	 * Gives the stand-in the length of a video, which the player has no way to learn here.
	 */
	public static void setDurationMillis(String videoId, int millis) {
		durations.put(videoId, millis);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getActivity());
		if (result == YouTubeInitializationResult.SUCCESS)
			listener.onInitializationSuccess(this, new Player(), false);
		else
			listener.onInitializationFailure(this, result);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.BLACK);
		return view;
	}

	private static class Player implements YouTubePlayer {

		private OnFullscreenListener fullscreenListener;
		private PlayerStateChangeListener stateListener;
		private String videoId;

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		/**
		 * The stand-in draws no controls and plays no picture, so there is nothing to show or pause.
		 */
		@Override
		public void setShowFullscreenButton(boolean show) {
		}

		@Override
		public void loadVideo(String videoId) {
			this.videoId = videoId;
			if (stateListener != null) {
				stateListener.onLoading();
				stateListener.onLoaded(videoId);
			}
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (fullscreenListener != null)
				fullscreenListener.onFullscreen(fullscreen);
		}

		@Override
		public void pause() {
		}

		@Override
		public void release() {
			fullscreenListener = null;
			stateListener = null;
		}

		@Override
		public int getDurationMillis() {
			Integer millis = durations.get(videoId);
			return millis != null ? millis : 0;
		}
	}
}
