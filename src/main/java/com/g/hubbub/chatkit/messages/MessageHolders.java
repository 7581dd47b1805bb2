/*
 * Styles user mentions in a message's text for a TextView, in bold and in the theme's primary
 * colour from AppConfigController.
 */
package com.g.hubbub.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.g.hubbub.appConfig.AppConfigController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageHolders {

    private static final Pattern TAG = Pattern.compile("@\\w+");

    /** Shows the text with each tagged user (@name) in bold and the theme colour. */
    public static void setUserTaggingText(Context context, String text, TextView textView) {
        SpannableString spannable = new SpannableString(text);
        // The colour is parsed on every call. A theme value that is not a colour string makes
        // parseColor throw IllegalArgumentException.
        int colour = Color.parseColor(AppConfigController.getInstance(context).getThemePrimaryColor());
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            // Each match gets two spans, both exclusive at each end, so text inserted next to a
            // mention later does not take on its style.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(colour), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
