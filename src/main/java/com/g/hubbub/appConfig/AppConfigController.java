package com.g.hubbub.appConfig;

import android.content.Context;

import com.g.hubbub.appConfig.models.UserApprovalDetails;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration, read once from the asset app_config.json; the static getters read
 * what getInstance loaded.
 */
public class AppConfigController {

    private static AppConfigController instance;
    private static JsonObject config = new JsonObject();

    private AppConfigController(Context context) {
        try (InputStream in = context.getAssets().open("app_config.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized AppConfigController getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigController(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether new polls are relayed to nearby devices over Bluetooth. */
    public static boolean isMeshEnabled() {
        return config.has("mesh_enabled") && config.get("mesh_enabled").getAsBoolean();
    }

    // Dashboard: tab bar, swiping, approval overlay, permission pages.

    private static boolean flag(String key, boolean fallback) {
        return config.has(key) ? config.get(key).getAsBoolean() : fallback;
    }

    private static String text(String key, String fallback) {
        return config.has(key) ? config.get(key).getAsString() : fallback;
    }

    /** Tabs in the bottom bar's first row; 1 or less means the app's own count. */
    public static int getDashboardTabsPerRow() {
        return config.has("dashboard_tabs_per_row") ? config.get("dashboard_tabs_per_row").getAsInt() : 0;
    }

    public boolean isSwipeDisabled() {
        return flag("swipe_disabled", false);
    }

    /** Whether dashboards marked approval_required show the approval overlay. */
    public boolean isAdminVerificationRequired() {
        return flag("admin_verification_required", false);
    }

    public static String getVideoOverlayColour() {
        return text("video_overlay_colour", "#000000");
    }

    /** Whether the dashboard starts with the Home "menu" entry. */
    public static boolean isDashboardMenuEnabled() {
        return flag("dashboard_menu_enabled", true);
    }

    /** The approval overlay's configured title and message, or null for the app's own text. */
    public static UserApprovalDetails getUserApprovalDetails() {
        return config.has("user_approval_details")
                ? new Gson().fromJson(config.get("user_approval_details"), UserApprovalDetails.class) : null;
    }

    public String getThemePrimaryColor() {
        return text("theme_primary_color", "#3F51B5");
    }
}
