/*
 * Writes one string under the given key into the private hubbub preferences file; apply saves it
 * asynchronously.
 */
package com.g.hubbub;

import android.content.Context;

/**
 * Plain values kept in the app's SharedPreferences.
 */
public class StorageState {

    public static void updateValueInPrefrences(Context context, String key, String value) {
        context.getSharedPreferences("hubbub", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
