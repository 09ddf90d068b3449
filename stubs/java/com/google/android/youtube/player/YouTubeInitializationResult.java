// Stand-in for the YouTube Android Player API's YouTubeInitializationResult. Initialization always
// succeeds here, so these are never reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_INVALID,
    SERVICE_DISABLED
}
