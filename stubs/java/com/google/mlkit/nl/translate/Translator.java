// Stand-in for ML Kit translation (not served here). No translation model can be had here, so
// the model download fails, and so does a translation that needs one; text between the same
// language needs no model and comes back as it is.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Translator {

    private final TranslatorOptions options;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded() {
        if (needsModel()) {
            return Tasks.forException(noModel());
        }
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        if (needsModel()) {
            return Tasks.forException(noModel());
        }
        return Tasks.forResult(text);
    }

    /**
     * Empty here, while ML Kit's close frees the translator's resources.
     */
    public void close() {
    }

    private boolean needsModel() {
        return options.sourceLanguage == null || !options.sourceLanguage.equals(options.targetLanguage);
    }

    private IllegalStateException noModel() {
        return new IllegalStateException("No translation model for " + options.sourceLanguage + " to "
                + options.targetLanguage + " can be had here");
    }
}
