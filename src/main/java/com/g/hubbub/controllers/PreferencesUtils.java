/*
 * Reads single values from the same "hubbub" preferences file that SettingsController uses,
 * returning defaults instead of null.
 */
package com.g.hubbub.controllers;

import android.content.Context;

/**
 * Plain reads of the app's stored settings (the preferences SettingsController writes).
 */
public class PreferencesUtils {

    /**
     * An unset key reads as false.
     */
    public static boolean getBoolPreferenceValue(Context context, String key) {
        return context.getSharedPreferences("hubbub", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** "" when the key is unset. */
    public static String getPreferenceValue(Context context, String key) {
        return context.getSharedPreferences("hubbub", Context.MODE_PRIVATE).getString(key, "");
    }
}
