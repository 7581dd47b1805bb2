/*
 * Declares the single callback through which the recent-emoji row reports a tapped cell.
 */
package com.g.hubbub.interfaces;

/**
 * A tap on a cell of the recent-emoji row: its position, its emoji, and whether the tap adds the
 * reaction (false when it takes back one the user already gave).
 */
public interface EmojiCallBack {
    void emojiSelected(int position, String emoji, boolean isAddedEmoji);
}
