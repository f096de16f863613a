// Stand-in for the YouTube Android Player API class of this name: only what the app uses.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING
}
