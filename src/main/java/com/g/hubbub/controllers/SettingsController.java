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

    // Stories and replies (issue 7)

    /** Folder where the app keeps the photos and thumbnails of its own uploads. */
    private static final String LOCAL_CONTENT = "/storage/emulated/0/Pictures/HeyHub/Content/";

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", null);
    }

    public static String getProfilePicURL(Context context) {
        return prefs(context).getString("profile_pic_url", null);
    }

    public static String getCompany(Context context) {
        return prefs(context).getString("company", null);
    }

    public static java.util.ArrayList<com.g.hubbub.retrofit.model.hub.HubPerson> getHubPersonsList(Context context) {
        java.util.ArrayList<com.g.hubbub.retrofit.model.hub.HubPerson> persons = read(context, "hub_persons",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.g.hubbub.retrofit.model.hub.HubPerson>>() {
                }.getType());
        return persons != null ? persons : new java.util.ArrayList<>();
    }

    public static String getPathForLocalContentThumbnail(String userpostId) {
        return LOCAL_CONTENT + userpostId + "_thumbnail.jpg";
    }

    public static boolean doesThumbnailExist(String userpostId) {
        return new java.io.File(getPathForLocalContentThumbnail(userpostId)).exists();
    }
}
