/*
 * A lazily created singleton holding at most one MediaPlayer, driven from Dart through
 * audioCommand. It reports back through the MethodChannel passed with PLAY. PLAY releases any old
 * player and prepares the new one asynchronously. The prepared and playWhenPrepared flags let the
 * other commands arrive before preparation ends without touching an unready player.
 */
package com.g.hubbub.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * The one native audio player behind the Flutter screens. PLAY plays a URL or a
 * "flutter_assets/" asset; the other commands act on what is playing.
 */
public class AudioUtility {

    private static final String TAG = "AudioUtility";
    private static AudioUtility instance;

    /**
     * Null whenever nothing is loaded. prepared is true only while this is non-null and ready, and
     * the commands rely on that before calling into it.
     */
    private MediaPlayer player;
    private MethodChannel methodChannel;
    private boolean prepared;
    /**
     * Whether the player starts the moment it finishes preparing; PAUSE and RESUME set it, so a
     * command sent early still takes effect.
     */
    private boolean playWhenPrepared;

    public static synchronized AudioUtility getInstance() {
        if (instance == null) {
            instance = new AudioUtility();
        }
        return instance;
    }

    /**
     * PLAY takes assetPath, context and methodChannel and answers {success} (and reason on
     * failure); SEEK takes milliseconds; CURRENT_POSITION answers {current_position} in ms; the
     * others answer null.
     */
    public Object audioCommand(AudioCommands command, Map<String, Object> params) {
        switch (command) {
            case PLAY:
                return play((String) params.get("assetPath"), (Context) params.get("context"),
                        (MethodChannel) params.get("methodChannel"));
            case PAUSE:
                // Clearing the flag keeps a still-preparing player from starting on its own.
                playWhenPrepared = false;
                if (prepared && player.isPlaying()) {
                    player.pause();
                }
                break;
            case RESUME:
                playWhenPrepared = true;
                // Before preparation, RESUME only sets the flag, and the prepared listener then
                // starts playback.
                if (prepared && !player.isPlaying()) {
                    player.start();
                }
                break;
            case STOP:
                release();
                break;
            case SEEK:
                if (prepared) {
                    // The params value must be an Integer; a SEEK sent before preparation is
                    // dropped, not remembered.
                    player.seekTo((Integer) params.get("milliseconds"));
                }
                break;
            case CURRENT_POSITION:
                Map<String, Object> position = new HashMap<>();
                // Reports 0 until the player is prepared, and again after STOP.
                position.put("current_position", prepared ? player.getCurrentPosition() : 0);
                return position;
        }
        return null;
    }

    /**
     * Tells Dart of a player event ("PAUSE" when the app leaves the screen, "RESUME" when it
     * comes back, "COMPLETED" at the end), while something is loaded.
     */
    public void sendEvent(String event) {
        if (player != null && methodChannel != null) {
            methodChannel.invokeMethod("audioPlayerEvent", event);
        }
    }

    private Map<String, Object> play(String path, Context context, MethodChannel channel) {
        // Releasing first frees any earlier player, so starting a new track stops the old one.
        release();
        Map<String, Object> response = new HashMap<>();
        methodChannel = channel;
        player = new MediaPlayer();
        try {
            if (path.startsWith("flutter_assets/")) {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(path);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path + ": " + e.getMessage());
            // On failure the half-built player is released, returning the singleton to nothing
            // loaded; the answer carries the exception message as its reason.
            release();
            response.put("success", false);
            response.put("reason", e.getMessage());
            return response;
        }
        // Set only after a successful setDataSource, so playback starts on its own unless a PAUSE
        // arrives first.
        playWhenPrepared = true;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> sendEvent("COMPLETED"));
        // prepareAsync returns at once, so success true means only that loading has started.
        player.prepareAsync();
        response.put("success", true);
        return response;
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        // methodChannel is kept, but sendEvent stays silent because it also requires a player.
        player = null;
        prepared = false;
    }
}
