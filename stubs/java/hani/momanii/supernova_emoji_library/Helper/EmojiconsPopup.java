// Stand-in for the SuperNova emoji library (not served here): a popup at the bottom of the root
// view holding a grid of a few emoji characters; a tap reports the one tapped. It does not track
// the soft keyboard, so it reads as closed and a pending show shows at once.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {

    private static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE2E",
            "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4E", "\u2764\uFE0F", "\uD83C\uDF89"};
    private final View rootView;
    private EmojiconGridView.OnEmojiconClickedListener listener;

    public EmojiconsPopup(View rootView, Context context, boolean useSoftKeyboardSize) {
        super(context);
        this.rootView = rootView;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        for (String emoji : EMOJIS) {
            TextView cell = new TextView(context);
            cell.setText(emoji);
            cell.setTextSize(28);
            cell.setPadding(16, 16, 16, 16);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmojiconClicked(new Emojicon(emoji));
                }
            });
            grid.addView(cell);
        }
        setContentView(grid);
        setWidth(-1);
        setHeight(-2);
    }

    /**
     * Empty in this stub, while the library's version watches the root view's layout to measure
     * the soft keyboard and size the popup to its height.
     */
    public void setSizeForSoftKeyboard() {
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        this.listener = listener;
    }

    public boolean isKeyBoardOpen() {
        return false;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void showAtBottomPending() {
        showAtBottom();
    }
}
