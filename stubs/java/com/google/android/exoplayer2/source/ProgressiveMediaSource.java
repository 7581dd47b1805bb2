// Stand-in for ExoPlayer 2 (not served here): only what the app calls; no media is decoded.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public class ProgressiveMediaSource implements MediaSource {
    public final DataSource.Factory dataSourceFactory;
    public final MediaItem mediaItem;

    private ProgressiveMediaSource(DataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    /**
     * ExoPlayer's MediaSource has no items(); there the single item comes from getMediaItem(),
     * here from this list.
     */
    @Override
    public List<MediaItem> items() {
        return Collections.singletonList(mediaItem);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(dataSourceFactory, mediaItem);
        }
    }
}
