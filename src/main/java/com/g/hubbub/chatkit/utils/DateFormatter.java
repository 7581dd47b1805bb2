/*
 * Formats a Date with one of the Template patterns in the device's default locale, and gives an
 * empty string for null.
 */
package com.g.hubbub.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public enum Template {
        /** Day of the month and month name, no year: "5 March". */
        STRING_DAY_MONTH_NO("d MMMM");

        private final String pattern;

        Template(String pattern) {
            this.pattern = pattern;
        }
    }

    public static String format(Date date, Template template) {
        // A new SimpleDateFormat is made on each call, so no instance is shared between threads.
        return date == null ? "" : new SimpleDateFormat(template.pattern, Locale.getDefault()).format(date);
    }
}
