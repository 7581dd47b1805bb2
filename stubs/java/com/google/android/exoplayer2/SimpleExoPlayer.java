// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
// Each media item of the source "plays" for ITEM_DURATION_MS: after a seek or prepare the player
// is BUFFERING, then READY on the main looper, and when an item's time is up it moves to the next
// item (BUFFERING, READY again); after the last one it is ENDED, or starts over with REPEAT_MODE_ALL.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    public static final long ITEM_DURATION_MS = 5000;
    public static final long BUFFERING_MS = 200;

    /**
     * Always the main looper, while the library runs callbacks on the looper of the thread that
     * built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new ArrayList<>();
    private List<MediaItem> items = new ArrayList<>();
    private int state = STATE_IDLE;
    private int index;
    private long position;
    private long startedAt;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private final Runnable ready = this::onReady;
    private final Runnable itemEnded = this::onItemEnded;

    private SimpleExoPlayer() {
    }

    public static final class Builder {
        /**
         * The context is ignored, whereas the library uses it to build its renderers.
         */
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    /** The item the player is at, or null before a source is set. */
    public MediaItem getCurrentMediaItem() {
        return index < items.size() ? items.get(index) : null;
    }

    public int getMediaItemCount() {
        return items.size();
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            play();
        } else {
            pause();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setVolume(float volume) {
        // Stored as given, while the library limits volume to the range 0 to 1.
        this.volume = volume;
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        items = new ArrayList<>(mediaSource.items());
        index = 0;
        position = 0;
        setState(STATE_IDLE);
    }

    @Override
    public void prepare() {
        // With no items this stays IDLE, whereas the library moves an empty player to ENDED.
        if (state == STATE_IDLE && !items.isEmpty()) {
            buffer();
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // An out-of-range index is clamped here, while the library throws
        // IllegalSeekPositionException.
        index = Math.max(0, Math.min(windowIndex, items.size() - 1));
        position = Math.max(0, positionMs);
        if (state != STATE_IDLE) {
            buffer();
        }
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        position = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void pause() {
        if (playWhenReady) {
            position = getCurrentPosition();
            playWhenReady = false;
            handler.removeCallbacks(itemEnded);
        }
    }

    @Override
    public void play() {
        if (!playWhenReady) {
            playWhenReady = true;
            if (state == STATE_READY) {
                run();
            }
        }
    }

    @Override
    public long getDuration() {
        // Every item reports the fixed 5000 ms rather than its media's real length.
        return items.isEmpty() ? C.TIME_UNSET : ITEM_DURATION_MS;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return Math.min(ITEM_DURATION_MS, SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public int getCurrentWindowIndex() {
        return index;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    private void buffer() {
        handler.removeCallbacksAndMessages(null);
        setState(STATE_BUFFERING);
        handler.postDelayed(ready, BUFFERING_MS);
    }

    private void onReady() {
        setState(STATE_READY);
        if (playWhenReady) {
            run();
        }
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis() - position;
        handler.postDelayed(itemEnded, ITEM_DURATION_MS - Math.min(position, ITEM_DURATION_MS));
    }

    private void onItemEnded() {
        position = 0;
        if (index < items.size() - 1 || repeatMode == REPEAT_MODE_ALL) {
            index = (index + 1) % items.size();
            buffer();
        } else {
            position = ITEM_DURATION_MS;
            setState(STATE_ENDED);
        }
    }

    private void setState(int newState) {
        if (newState != state) {
            state = newState;
            for (Player.Listener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(newState);
            }
        }
    }
}
