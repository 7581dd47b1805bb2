// Stand-in for the SuperNova emoji library (not served here): only its click listener is used.
package hani.momanii.supernova_emoji_library.Helper;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

public class EmojiconGridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
