// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2.upstream;

public final class FileDataSource {
    public static final class Factory implements DataSource.Factory {
    }
}
