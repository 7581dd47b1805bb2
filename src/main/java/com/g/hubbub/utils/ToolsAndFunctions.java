/*
 * Static helpers with no shared state, grouped by the screens that use them. The colour getters
 * read resources through HubbubApplication.getInstance(), so they need the application object to
 * exist. Every other helper works only from the context, view or values it is given.
 */
package com.g.hubbub.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ToolsAndFunctions {

    public static int getHexColourForNotificationIconBG() {
        return ContextCompat.getColor(HubbubApplication.getInstance(), R.color.notification_icon_bg);
    }

    public static int getHexColourMessages() {
        return ContextCompat.getColor(HubbubApplication.getInstance(), R.color.messages);
    }

    /**
     * Returns the plural suffix for a count: 1 gives "", while 0, 2 and negative counts give "s",
     * as in "0 messages".
     */
    public static String getPluralIfNecessary(int count) {
        return count == 1 ? "" : "s";
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process counts only at foreground importance and only if its package list
                // names this app; a null process list is treated as background.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String packageName : process.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static void showLogs(String message) {
        Log.d("Hubbub", message);
    }

    public static boolean isBluetoothEnabled() {
        // getDefaultAdapter returns null on devices without Bluetooth, which reads here as
        // disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // Dashboard (FragmentAppIntro) helpers.

    /**
     * A text from the app's configuration in the device's language: when it names a string
     * resource, that resource (localised as Android does), otherwise the text as it is.
     */
    public static CharSequence getTranslationForLanguage(Context context, String text) {
        // The text is tried as a string resource name. For example, "some_key" with a matching
        // resource gives that resource's localised value, while a sentence like "Hello there"
        // matches nothing (id 0) and comes back unchanged.
        int id = context.getResources().getIdentifier(text, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : text;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Example: at xhdpi density 2.0, 16 dp gives 32 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The colour with its alpha replaced by the given fraction (0-1). */
    public static int getColorWithAlpha(int colour, float alpha) {
        // An alpha of 0.6 gives round(153.0) = 153 out of 255; the red, green and blue parts are
        // kept unchanged.
        return Color.argb(Math.round(255 * alpha), Color.red(colour), Color.green(colour), Color.blue(colour));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Tints a view's background drawable with the colour. */
    public static void updateBackgroundDrawable(Drawable drawable, int colour) {
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views built from the same resource.
            drawable.mutate().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /** A plain background in the colour (a colour string), for forms and error screens. */
    public static Drawable makeStyleFormsUIWithCustomColor(Context context, String colour) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        drawable.setColor(Color.parseColor(colour));
        return drawable;
    }

    // Device and app details the Flutter screens ask for.

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of passing the exception on to the caller.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The device's API level, as text. */
    public static String getApiVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // Message menu (MessagePopUpMenuFragment): the soft keyboard.

    public static void hideKeyboard(android.app.Activity activity, View view) {
        if (activity != null && view != null) {
            android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the given view's window token, so the view must be attached to the
            // window whose keyboard is open.
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(android.app.Activity activity) {
        if (activity != null) {
            android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles the keyboard, so calling this while the keyboard is already
            // showing hides it.
            keyboard.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
