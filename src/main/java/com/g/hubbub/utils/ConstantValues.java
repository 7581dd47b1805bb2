package com.g.hubbub.utils;

/**
 * Values shared by several screens.
 */
public class ConstantValues {

    /** Alpha (0-1) of the dark veil over the looping background stories. */
    public static final float BACKGROUND_VIDEO_TRANSPARENCY_DARK = 0.6f;
}
