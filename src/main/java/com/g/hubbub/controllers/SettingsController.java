package com.g.hubbub.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's stored settings and caches, in its SharedPreferences; objects are kept as JSON.
 */
public class SettingsController {

    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hubbub", Context.MODE_PRIVATE);
    }

    private static <T> T read(Context context, String key, Type type) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private static void write(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public static String getUserID(Context context) {
        return prefs(context).getString("user_id", null);
    }

    public static String getAuthKey(Context context) {
        return prefs(context).getString("auth_key", null);
    }

    public static String getAnyString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setAnyString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean areNotificationSoundsEnabled(Context context) {
        return prefs(context).getBoolean("notification_sounds", true);
    }

    public static boolean areCommunityNotificationSoundsEnabled(Context context) {
        return prefs(context).getBoolean("community_notification_sounds", true);
    }

    public static int getAnyInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setAnyInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
