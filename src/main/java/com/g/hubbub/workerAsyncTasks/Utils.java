/*
 * Converts a whole number of dp to pixels using the display density, without rounding.
 */
package com.g.hubbub.workerAsyncTasks;

import android.content.Context;

public class Utils {

    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
