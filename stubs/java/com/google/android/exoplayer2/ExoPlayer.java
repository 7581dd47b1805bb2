// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void addListener(Player.Listener listener);

    void setRepeatMode(int repeatMode);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setVolume(float volume);

    void setMediaSource(MediaSource mediaSource);

    void prepare();

    void seekTo(int windowIndex, long positionMs);

    void release();

    void stop();

    void pause();

    void play();

    long getDuration();

    long getCurrentPosition();

    int getPlaybackState();

    int getCurrentWindowIndex();

    long getContentPosition();
}
