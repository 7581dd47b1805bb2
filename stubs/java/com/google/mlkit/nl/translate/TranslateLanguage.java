// Stand-in for ML Kit translation (not served here). Language codes are plain strings; the
// supported ones are ML Kit's 59 translation languages.
package com.google.mlkit.nl.translate;

public class TranslateLanguage {
    public static final String ENGLISH = "en";

    private static final java.util.List<String> ALL = java.util.Arrays.asList("af", "ar", "be", "bg", "bn", "ca",
            "cs", "cy", "da", "de", "el", "en", "eo", "es", "et", "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi",
            "hr", "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl",
            "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur",
            "vi", "zh");

    /** The language for a BCP-47 tag, or null when it is not one the translator supports. */
    public static String fromLanguageTag(String languageTag) {
        return ALL.contains(languageTag) ? languageTag : null;
    }
}
