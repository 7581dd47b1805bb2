// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ExoPlaybackException extends PlaybackException {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    /** Which part failed, one of the TYPE_ constants; errorCode is the detailed ERROR_CODE_ value. */
    public final int type;

    private ExoPlaybackException(int type, Throwable cause, int errorCode) {
        super(cause == null ? null : cause.getMessage(), cause, errorCode);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause, int errorCode) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, errorCode);
    }
}
