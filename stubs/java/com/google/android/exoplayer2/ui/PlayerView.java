// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
// The view shows a plain placeholder for the picture: once a player is set, a dark panel saying
// which item of how many the player is at and in which state; with no player it stays empty.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout implements Player.Listener {

    private final TextView label;
    private SimpleExoPlayer player;
    private int resizeMode;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setResizeMode(int resizeMode) {
        // Only stored, while the library's view resizes the video frame by this mode.
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(this);
        }
        // Any player other than SimpleExoPlayer throws ClassCastException here, while the
        // library's view accepts any Player.
        this.player = (SimpleExoPlayer) player;
        if (this.player != null) {
            this.player.addListener(this);
        }
        show();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        show();
    }

    private void show() {
        if (player == null || player.getMediaItemCount() == 0) {
            setBackgroundColor(Color.TRANSPARENT);
            label.setText("");
            return;
        }
        String[] states = {"", "idle", "buffering", "playing", "ended"};
        setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
        label.setText("\u25B6 video " + (player.getCurrentWindowIndex() + 1) + " of " + player.getMediaItemCount()
                + "\n" + states[player.getPlaybackState()]);
    }
}
