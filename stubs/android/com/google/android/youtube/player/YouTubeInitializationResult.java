// Stand-in for the YouTube Android Player API's initialisation result: the stand-in always
// initialises, so it has no failure to report (see YouTubeThumbnailView).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
