/*
 * A lazily created, synchronized singleton that copies one bundled asset into a single byte array.
 */
package com.g.hubbub.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Hands Dart the bytes of a bundled video.
 */
public class VideoUtility {

    private static VideoUtility instance;

    public static synchronized VideoUtility getInstance() {
        if (instance == null) {
            instance = new VideoUtility();
        }
        return instance;
    }

    /**
     * The whole asset, or null when it cannot be read.
     */
    public byte[] getVideoBytesData(String assetPath, Context context) {
        // try-with-resources closes the asset stream on both paths. Any exception, including a
        // missing asset, is logged and turned into a null result.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8192 bytes at a time until read returns -1, so the whole file is held in
            // memory at once.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("VideoUtility", "cannot read " + assetPath + ": " + e.getMessage());
            return null;
        }
    }
}
