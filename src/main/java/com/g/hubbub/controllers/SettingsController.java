package com.g.hubbub.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.RegisterModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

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

    // Registration cache (RegisterController.cacheRegistrationData) and logout.

    private static final Type DASHBOARD_LIST = new TypeToken<ArrayList<Dashboard>>() {
    }.getType();

    public static void setUserID(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).apply();
    }

    public static void setAuthKey(Context context, String authKey) {
        prefs(context).edit().putString("auth_key", authKey).apply();
    }

    public static void setDashboardItems(Context context, ArrayList<Dashboard> items) {
        write(context, "dashboard_items", items);
    }

    /** A fresh list each call, empty when none is stored. */
    public static ArrayList<Dashboard> getDashboardItems(Context context) {
        ArrayList<Dashboard> items = read(context, "dashboard_items", DASHBOARD_LIST);
        return items != null ? items : new ArrayList<Dashboard>();
    }

    /** Dashboards added for the places the user is in; null when there are none. */
    public static ArrayList<Dashboard> getTempDashboardItems(Context context) {
        return read(context, "temp_dashboard_items", DASHBOARD_LIST);
    }

    public static void setDashboardTabs(Context context, RegisterModel.DashboardTabs tabs) {
        write(context, "dashboard_tabs", tabs);
    }

    public static RegisterModel.DashboardTabs getDashboardTabs(Context context) {
        return read(context, "dashboard_tabs", RegisterModel.DashboardTabs.class);
    }

    /** Forgets the user: id, auth key and every cached dashboard. */
    public static void logoutUser(Context context) {
        prefs(context).edit().remove("user_id").remove("auth_key").remove("dashboard_items")
                .remove("dashboard_tabs").remove("temp_dashboard_items").apply();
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
