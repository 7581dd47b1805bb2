/*
 * Static handlers, each taking the push's JSON (or values drawn from it) plus a context. Some
 * change stored settings through SettingsController; the rest send a local BROADCAST_FROM_SERVICE
 * intent. The getString calls throw JSONException when their key is absent, and the exception
 * reaches the caller before any setting or broadcast changes.
 */
package com.g.hubbub.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.controllers.SettingsController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes that show nothing: they change stored state or tell the open screens to reload.
 */
public class ProcessSilentPushUtils {

    /** Local broadcast read by the Flutter screens: TYPE (the push data_type) and DATA. */
    public static final String BROADCAST_FROM_SERVICE = "BROADCAST_FROM_SERVICE";

    /** The account was removed or deleted: log out. */
    public static void processUserDeactivation(JSONObject jsonObject, Context context) {
        SettingsController.logoutUser(context);
    }

    /** Mutes the hub or community named by hub_id. */
    public static void processMutingUser(JSONObject jsonObject, Context context) throws JSONException {
        SettingsController.addToMuteList(context, jsonObject.getString("hub_id"));
    }

    public static void processUnMutingUser(JSONObject jsonObject, Context context) throws JSONException {
        SettingsController.removeFromMuteList(context, jsonObject.getString("hub_id"));
    }

    /** Adds the user named by user_id to the blocked users, or takes them off. */
    public static void processUserIsBlockedOrUnBlocked(boolean blocked, JSONObject jsonObject, Context context) throws JSONException {
        // The id is read before branching, so a payload without user_id fails the same way for
        // block and unblock.
        String userId = jsonObject.getString("user_id");
        if (blocked) {
            SettingsController.addToBlockedUsers(context, userId);
        } else {
            SettingsController.removeFromBlockedUsers(context, userId);
        }
    }

    /** Tells the open screens to reload; DATA is the post id when there is one. */
    public static void processReload(String dataType, String postId, Context context) {
        Intent intent = new Intent(BROADCAST_FROM_SERVICE);
        intent.putExtra("TYPE", dataType);
        // TextUtils.isEmpty covers both null and "", so DATA is left out rather than sent empty.
        if (!TextUtils.isEmpty(postId)) {
            intent.putExtra("DATA", postId);
        }
        // This is a local broadcast: only receivers registered with LocalBroadcastManager in this
        // process see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Hands the reaction payload on to the open screens. */
    public static void messageHasNewReaction(JSONObject jsonObject, Context context) throws JSONException {
        Intent intent = new Intent(BROADCAST_FROM_SERVICE);
        intent.putExtra("TYPE", jsonObject.getString("data_type"));
        // Here DATA is the whole payload as JSON text, data_type included, not a post id as in
        // processReload.
        intent.putExtra("DATA", jsonObject.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
