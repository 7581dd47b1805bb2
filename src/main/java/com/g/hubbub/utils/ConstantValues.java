package com.g.hubbub.utils;

/**
 * Values shared by several screens.
 */
public class ConstantValues {

    /** Alpha (0-1) of the dark veil over the looping background stories. */
    public static final float BACKGROUND_VIDEO_TRANSPARENCY_DARK = 0.6f;

    /** The emojis of the message menu's row after the user's own reactions. */
    public static final String[] recentEmojiTextArray = {"\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02",
            "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F", "\uD83C\uDF89"};
}
