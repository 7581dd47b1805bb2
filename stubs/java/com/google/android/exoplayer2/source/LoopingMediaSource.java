// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

import java.util.List;

public class LoopingMediaSource implements MediaSource {
    public final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public List<MediaItem> items() {
        // Not looped here, while the library repeats its child source endlessly.
        return source.items();
    }
}
