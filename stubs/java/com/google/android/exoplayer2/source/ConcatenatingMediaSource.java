// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** Its windows are its sources, in order; each source is one window here. */
public class ConcatenatingMediaSource implements MediaSource {
    public final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        for (MediaSource source : sources) {
            if (source == null) {
                throw new NullPointerException("null media source");
            }
        }
        this.sources = sources;
    }

    @Override
    public List<MediaItem> items() {
        List<MediaItem> items = new ArrayList<>();
        for (MediaSource source : sources) {
            // Keeps only each child's first item, while the library takes all windows of every
            // child.
            items.add(source.items().get(0));
        }
        return items;
    }
}
