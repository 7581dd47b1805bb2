/*
 * Breaks the milliseconds elapsed since a date into whole days, hours, minutes and seconds and
 * logs the result under the tag TimeDifference.
 */
package com.g.hubbub.utils;

import android.util.Log;

import java.util.Date;

public class CalculateTimeDifference {

    /** Logs and returns how long ago the date was, in days, hours, minutes and seconds. */
    public static String printDifference(Date date) {
        // A date in the future counts as zero elapsed time, so every unit prints 0.
        long ms = Math.max(0, System.currentTimeMillis() - date.getTime());
        long days = ms / 86_400_000L;
        // Each unit is the total in that unit, modulo the next larger unit: 90,061,000 ms gives 1
        // day, 1 hour, 1 minute and 1 second.
        long hours = ms / 3_600_000L % 24;
        long minutes = ms / 60_000L % 60;
        long seconds = ms / 1000L % 60;
        String difference = days + " days, " + hours + " hours, " + minutes + " minutes, " + seconds + " seconds";
        Log.d("TimeDifference", difference);
        return difference;
    }
}
