// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
