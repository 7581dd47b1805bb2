/*
 * Runs one case-insensitive regular expression over the text and rebuilds the text with each match
 * masked. A null text gives null, and an empty text gives an empty text.
 */
package com.g.hubbub.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks curse words in a text: each is replaced by its first letter and asterisks, whatever its
 * case; words that merely contain one are left alone.
 */
public class ProfanityFilterForCurseWord {

    /**
     * \\b on both sides limits matches to whole words. The stems followed by \\w* also match any
     * word ending, so "shitty" is masked but "crappy" is not.
     */
    private static final Pattern CURSE_WORDS = Pattern.compile(
            "\\b(fuck\\w*|shit\\w*|bitch\\w*|bastard|asshole|crap|damn|dick|piss\\w*|wanker|bollocks)\\b",
            Pattern.CASE_INSENSITIVE);

    public static String checkCurseWord(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = CURSE_WORDS.matcher(text);
        StringBuffer masked = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            // The replacement is a letter followed by asterisks, so it contains no $ or \\ for
            // appendReplacement to treat specially. For example, "Damn" becomes "D***".
            matcher.appendReplacement(masked, word.charAt(0) + "*".repeat(word.length() - 1));
        }
        matcher.appendTail(masked);
        return masked.toString();
    }
}
