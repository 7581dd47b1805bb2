/*
 * Reads the display's width in pixels from the context's resources, for whichever orientation is
 * current.
 */
package com.g.hubbub.utils;

import android.content.Context;

public class Methods {

    /** The width of the screen in pixels. */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
