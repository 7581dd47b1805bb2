// Stand-in for ML Kit translation (not served here). Language codes are plain strings.
package com.google.mlkit.nl.translate;

public class TranslateLanguage {
    public static final String ENGLISH = "en";
}
