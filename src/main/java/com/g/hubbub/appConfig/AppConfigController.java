/*
 * Process-wide configuration singleton. getInstance parses app_config.json with Gson straight into
 * this class's fields, so each JSON key has to match a field name. The static getters read the
 * loaded instance through loaded(), which returns a fresh default object until getInstance has run
 * once. Callers that use them before the load therefore get defaults rather than a null.
 */
package com.g.hubbub.appConfig;

import android.content.Context;

import com.g.hubbub.appConfig.models.UserApprovalDetails;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration (theme colours, chat colours, filters), read once from the asset
 * app_config.json; any value the file leaves out keeps its default.
 */
public class AppConfigController {

    /**
     * Set once under the class lock in getInstance and never reset; isMeshEnabled and loaded()
     * read it without the lock.
     */
    private static AppConfigController instance;

    private String themePrimaryColor = "#3F51B5";
    private Theme theme = new Theme();
    /**
     * Two ARGB colours, in the order the name gives (incoming, then outgoing). A JSON array for
     * this key replaces both.
     */
    private int[] chatsIncomingOutcomingColors = {0xFFE8EAF6, 0xFFC5CAE9};
    private boolean profanityFilterEnabled = true;
    private boolean meshEnabled;

    public static class Theme {
        private Colours colours = new Colours();

        public Colours getColours() {
            return colours;
        }
    }

    public static class Colours {
        private DefaultBackground defaultBackground = new DefaultBackground();

        public DefaultBackground getDefaultBackground() {
            return defaultBackground;
        }
    }

    public static class DefaultBackground {
        private String bgEndColour = "#FFFFFF";

        public String getBgEndColour() {
            return bgEndColour;
        }
    }

    /**
     * Only the first caller's context is used to read the asset; contexts passed in later calls
     * are ignored.
     */
    public static synchronized AppConfigController getInstance(Context context) {
        if (instance == null) {
            instance = load(context);
        }
        return instance;
    }

    private static AppConfigController load(Context context) {
        try (InputStream in = context.getAssets().open("app_config.json")) {
            // Gson returns null for an empty file, which falls through to the defaults below. A
            // malformed file throws and ends in the catch.
            AppConfigController config = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    AppConfigController.class);
            if (config != null) {
                return config;
            }
        } catch (Exception ignored) {
            // no configuration file: the defaults stand
        }
        // Even a failed load is stored as the instance, so the file is never read a second time.
        return new AppConfigController();
    }

    public String getThemePrimaryColor() {
        return themePrimaryColor;
    }

    public Theme getTheme() {
        return theme;
    }

    public int[] getChatsIncomingOutcomingColors() {
        return chatsIncomingOutcomingColors;
    }

    public boolean getProfanityFilterEnabled() {
        return profanityFilterEnabled;
    }

    /** Whether new polls are relayed to nearby devices over Bluetooth. */
    public static boolean isMeshEnabled() {
        // False until getInstance has loaded the configuration, whatever the file says.
        return instance != null && instance.meshEnabled;
    }

    // Dashboard: tab bar, swiping, approval overlay, permission pages.

    private int dashboardTabsPerRow;
    private boolean swipeDisabled;
    private boolean adminVerificationRequired;
    private String videoOverlayColour = "#000000";
    private boolean dashboardMenuEnabled = true;
    /**
     * Null unless the file has userApprovalDetails, and getUserApprovalDetails passes that null
     * through.
     */
    private UserApprovalDetails userApprovalDetails;

    private static AppConfigController loaded() {
        // Before loading, every call builds a new default object, so defaults are returned but
        // nothing is cached.
        return instance != null ? instance : new AppConfigController();
    }

    /** Tabs in the bottom bar's first row; 1 or less means the app's own count. */
    public static int getDashboardTabsPerRow() {
        return loaded().dashboardTabsPerRow;
    }

    public boolean isSwipeDisabled() {
        return swipeDisabled;
    }

    /** Whether dashboards marked approval_required show the approval overlay. */
    public boolean isAdminVerificationRequired() {
        return adminVerificationRequired;
    }

    public static String getVideoOverlayColour() {
        return loaded().videoOverlayColour;
    }

    /** Whether the dashboard starts with the Home "menu" entry. */
    public static boolean isDashboardMenuEnabled() {
        return loaded().dashboardMenuEnabled;
    }

    /** The approval overlay's configured title and message, or null for the app's own text. */
    public static UserApprovalDetails getUserApprovalDetails() {
        return loaded().userApprovalDetails;
    }

    // Message menu (MessagePopUpMenuFragment).

    /** [0] the buttons' pressed colour (0 for none), [1] the options card's background. */
    private int[] messageOptionsSelectionColors = {0xFFE0E0E0, 0xFFFFFFFF};

    public static int[] getMessageOptionsSelectionColors() {
        return loaded().messageOptionsSelectionColors;
    }
}
