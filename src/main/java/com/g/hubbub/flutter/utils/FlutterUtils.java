/*
 * Holds one static anonymous FlutterBridge that every caller shares. Each getter reads its value
 * through SettingsController at call time and caches nothing here, so Dart gets whatever is stored
 * at that moment. showDashboard reuses the menu's local broadcast to switch the dashboard screen.
 */
package com.g.hubbub.flutter.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.flutterm.FlutterBridge;
import com.g.hubbub.retrofit.model.Dashboard;
import com.google.gson.Gson;

/**
 * The app's one FlutterBridge: Dart gets the stored session from it.
 */
public class FlutterUtils {

    /**
     * Created once when the class loads; it has no fields, so sharing it between callers carries
     * no state.
     */
    private static final FlutterBridge flutterBridge = new FlutterBridge() {
        @Override
        public String getHelpDeskData(Context context) {
            // These four read raw strings by key through getAnyString and pass them on without
            // parsing.
            return SettingsController.getAnyString(context, "helpdesks");
        }

        @Override
        public String getUserLocations(Context context) {
            return SettingsController.getAnyString(context, "available_locations");
        }

        @Override
        public String getUserGroupId(Context context) {
            return SettingsController.getAnyString(context, "user_group_id");
        }

        @Override
        public String getNetworkId(Context context) {
            return SettingsController.getAnyString(context, "network_id");
        }

        @Override
        public String getProfilePicURL(Context context) {
            // The remaining getters use SettingsController's own accessors instead of a key.
            return SettingsController.getProfilePicURL(context);
        }

        @Override
        public String getAuthKey(Context context) {
            return SettingsController.getAuthKey(context);
        }

        @Override
        public String getUserName(Context context) {
            return SettingsController.getUserName(context);
        }

        @Override
        public String getUserId(Context context) {
            return SettingsController.getUserID(context);
        }

        /** Selects the dashboard as a menu tap does (the broadcast the dashboard screen listens to). */
        @Override
        public void showDashboard(Context context, String view, String title, String icon) {
            Dashboard dashboard = new Dashboard();
            dashboard.setView(view);
            dashboard.setTitle(title);
            dashboard.setIcon(icon);
            // The action string must match the receiver's filter exactly; the Dashboard travels as
            // JSON in the DATA extra.
            Intent intent = new Intent("broadcast_menu_selected");
            intent.putExtra("DATA", new Gson().toJson(dashboard));
            // Local broadcasts stay inside this process, and receivers run on the main thread
            // after this call returns.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    };

    public static FlutterBridge getFlutterBridge() {
        return flutterBridge;
    }
}
