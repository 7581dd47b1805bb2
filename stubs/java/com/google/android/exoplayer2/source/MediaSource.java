// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

import java.util.List;

public interface MediaSource {
    /** The items this source plays, in order (the stand-in's own view of a source). */
    List<MediaItem> items();
}
