// Part of the YouTube Android Player API stand-in: the player handed to onInitializationSuccess.
// There is no video stream; the player keeps the video id it was asked to load or cue and its
// position, and reports to the listeners on the main thread (the listeners set by then), as the
// real player would:
//   loadVideo: onLoading, onLoaded(id), onBuffering(true), then, unless paused or released
//              meanwhile, onVideoStarted and onPlaying; the position then runs with the clock.
//   cueVideo:  onLoading, onLoaded(id); the video stays at the given position, not playing.
//   pause:     onPaused. release: nothing more is reported.
// getVideoId() and isPlaying() exist for tests.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class LocalYouTubePlayer implements YouTubePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackEventListener playbackEventListener;
    private PlayerStateChangeListener playerStateChangeListener;
    private String videoId;
    private int positionMillis;
    private long playingSince = -1;
    // Raised by each load, pause and release, so a load reported later knows it was overtaken.
    private int generation;
    private boolean released;

    LocalYouTubePlayer() {
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    @Override
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        load(videoId, timeMillis, true);
    }

    @Override
    public void cueVideo(String videoId, int timeMillis) {
        load(videoId, timeMillis, false);
    }

    private void load(final String id, int timeMillis, final boolean play) {
        // Calls after release are ignored here, whereas the YouTube player throws
        // IllegalStateException once released.
        if (released) {
            return;
        }
        videoId = id;
        positionMillis = timeMillis;
        playingSince = -1;
        final int loadGeneration = ++generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadGeneration != generation) {
                    return;
                }
                if (playerStateChangeListener != null) {
                    playerStateChangeListener.onLoading();
                    playerStateChangeListener.onLoaded(id);
                }
                if (!play) {
                    return;
                }
                if (playbackEventListener != null) {
                    playbackEventListener.onBuffering(true);
                }
                // The listeners may have paused or released the player while it buffered.
                if (loadGeneration != generation) {
                    return;
                }
                playingSince = SystemClock.uptimeMillis();
                if (playerStateChangeListener != null) {
                    playerStateChangeListener.onVideoStarted();
                }
                if (playbackEventListener != null) {
                    playbackEventListener.onPlaying();
                }
            }
        });
    }

    @Override
    public void pause() {
        if (released || videoId == null) {
            return;
        }
        positionMillis = getCurrentTimeMillis();
        playingSince = -1;
        generation++;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && playbackEventListener != null) {
                    playbackEventListener.onPaused();
                }
            }
        });
    }

    @Override
    public void release() {
        positionMillis = getCurrentTimeMillis();
        playingSince = -1;
        released = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getCurrentTimeMillis() {
        if (playingSince < 0) {
            return positionMillis;
        }
        // The position grows with the clock without end, so no video ever ends and onVideoEnded is
        // never reported, unlike the real player.
        return positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }
}
