/*
 * A plain holder for one emoji cell. The setters write the emoji text and two flags, and getters
 * read back only the text and the selected flag.
 */
package com.g.hubbub.model;

/**
 * One cell of the recent-emoji row. Selected means the user already reacted with this emoji.
 */
public class RecentEmojiListItems {

    private String emojiText;
    /**
     * Its value decides whether a tap reports isAddedEmoji as true or false through EmojiCallBack.
     */
    private boolean isSelected;
    private boolean isAnimation;

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
