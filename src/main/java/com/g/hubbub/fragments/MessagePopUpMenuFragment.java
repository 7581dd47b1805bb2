/*
 * Shows a bottom-sheet menu of actions for one message, with an optional row of quick emoji
 * reactions. The host creates it with newInstance, sets its flags and listener through the
 * setters, and then shows it. The flags are read while the view is built in bindViews, so setting
 * them later leaves the screen unchanged. Each button tap and each emoji pick is passed to the
 * InterfaceMessagePopUpMenu listener and followed by removeMenu. The emoji row is filled from
 * recentEmojiMap and a default list, and its last cell opens an EmojiconsPopup picker instead of
 * sending an emoji.
 */
package com.g.hubbub.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.adapter.RecentEmojiListAdapter;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.interfaces.EmojiCallBack;
import com.g.hubbub.model.RecentEmojiListItems;
import com.g.hubbub.utils.ConstantValues;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import hani.momanii.supernova_emoji_library.Helper.EmojiconGridView;
import hani.momanii.supernova_emoji_library.Helper.EmojiconsPopup;
import hani.momanii.supernova_emoji_library.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePopUpMenuFragment extends BottomSheetDialogFragment implements View.OnClickListener, EmojiCallBack {
    public TextView addReplyButton;
    public boolean addReplyVisible;
    public boolean canDeletePost;
    public Context context;
    public TextView deleteButton;
    public LinearLayout emojiLayout;
    public boolean emojiEnabled;
    public EmojiconsPopup emojiPopup;
    public RecyclerView emojiRecycler;
    /**
     * Passed to the EmojiconsPopup constructor in setupEmojiPanel; changing it after the popup
     * exists does not affect that popup.
     */
    public boolean useSoftKeyboardSize = true;
    public InterfaceMessagePopUpMenu menuInterface;
    public boolean isPinned;
    public TextView viewProfileButton;
    public TextView unpinButton;
    public TextView pinnedButton;
    public TextView sendMessageButton;
    /**
     * Read in bindViews: index 1 colours the options card, and index 0, when nonzero, is the
     * pressed, focused and selected background of the option buttons, so the array needs at least
     * two entries.
     */
    public int[] optionColors;
    public boolean pinEnabled;
    /**
     * Set to "pinUnpin" only by hideShowPin; bindViews calls updatePinButtons only in that mode.
     */
    public String pinMode = "";
    public TextView hideButton;
    public TextView reportButton;
    public boolean showOnlyDelete;
    public CardView optionsCard;
    public RecentEmojiListAdapter recentEmojiAdapter;
    /**
     * Shared by reference with the adapter, so reloadRecentEmojis clears and refills this same
     * list rather than assigning a new one.
     */
    public List<RecentEmojiListItems> recentEmojiItems = new ArrayList();
    /**
     * Used both as the grid span count and, as emojiColumns - 1, as the position that opens the
     * full picker; with 6 that is position 5.
     */
    public int emojiColumns = 6;
    public View rootView;
    /**
     * Callbacks to the host; every menu action is followed by removeMenu, and the fragment itself
     * never calls dismiss, so closing the sheet is the host's job.
     */
    public interface InterfaceMessagePopUpMenu {
        void addReply();
        void onDeleteMessage();
        void onHideMessage();
        void onReportMessage();
        void onViewProfile();
        void onSendMessage();
        void pinned();
        void unPinned();
        void selectedEmoji(String emoji, boolean isAddedEmoji);
        void removeMenu();
    }
    /**
     * Keys are emoji texts and values are the user ids that reacted with them, as read by
     * reloadRecentEmojis; null leaves only the default emojis.
     */
    public HashMap<String, List<String>> recentEmojiMap;

    public static MessagePopUpMenuFragment newInstance() {
        return new MessagePopUpMenuFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for bindViews, which runs later in onCreateView, so it is set by then.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default style, so only the theme is overridden.
        setStyle(STYLE_NORMAL, R.style.RepliesDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_popup_menu, container, false);
        bindViews(view);

        // getDialog is available here because a DialogFragment creates its dialog before inflating
        // the view. Once shown, the Material sheet container is forced to the expanded state, so
        // the whole menu appears instead of stopping at the collapsed peek height.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                final BottomSheetDialog sheetDialog = (BottomSheetDialog)dialog;
                final View bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return view;
    }

    public final void setupEmojiPanel() {
        if (emojiEnabled) {
            emojiLayout.setVisibility(View.VISIBLE);
            // Order matters: the adapter must exist before reloadRecentEmojis, which notifies it,
            // and rootView must already be found (bindViews does this) before the popup is built
            // on it.
            recentEmojiAdapter = new RecentEmojiListAdapter(recentEmojiItems, this);
            emojiRecycler.setHasFixedSize(true);
            emojiRecycler.setLayoutManager(new GridLayoutManager(getContext(), emojiColumns));
            emojiRecycler.setAdapter(recentEmojiAdapter);

            reloadRecentEmojis();
            emojiPopup = new EmojiconsPopup(rootView, getContext(), useSoftKeyboardSize);
            // Installs a click listener that dispatches picks with isAddedEmoji false;
            // toggleEmojiPopup later replaces it with one that passes true.
            ShowEmojIcon();
        } else {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * bindViews calls this only when pinEnabled is true, so the first block then shows both
     * buttons. The isPinned check runs last and decides the result: a pinned message shows only
     * Unpin, and any other message shows only Pin.
     */
    public final void updatePinButtons() {
        if (pinEnabled) {
            pinnedButton.setVisibility(View.VISIBLE);
            unpinButton.setVisibility(View.VISIBLE);
        } else {
            pinnedButton.setVisibility(View.GONE);
            unpinButton.setVisibility(View.GONE);
        }
        if (isPinned) {
            pinnedButton.setVisibility(View.GONE);
            unpinButton.setVisibility(View.VISIBLE);
        } else {
            pinnedButton.setVisibility(View.VISIBLE);
            unpinButton.setVisibility(View.GONE);
        }
    }

    public final void updateAddReplyButton() {
        if (addReplyVisible) {
            addReplyButton.setVisibility(View.VISIBLE);
        } else {
            addReplyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Linear, case-insensitive scan over the row, at most six items, used to keep a default emoji
     * from repeating one the user already reacted with.
     */
    public final boolean containsRecentEmoji(String emoji) {
        for (RecentEmojiListItems item : recentEmojiItems) {
            if (item.getEmojiText().equalsIgnoreCase(emoji)) {
                return true;
            }
        }
        return false;
    }

    // The current user's own reactions come first, then default emojis fill the row.
    public final void reloadRecentEmojis() {
        // Example: if the user reacted with two emojis, the first loop adds those two marked
        // selected, and the default loop then adds unseen defaults until the list holds six.
        // HashMap order is unspecified, so when the user has more than five reactions, which five
        // appear is not fixed.
        String presentUserId = SettingsController.getUserID(getContext());
        recentEmojiItems.clear();
        if (recentEmojiMap != null) {
            for (Map.Entry<String, List<String>> entry : recentEmojiMap.entrySet()) {
                RecentEmojiListItems items = new RecentEmojiListItems();
                System.out.println(entry.getKey() + "/" + entry.getValue());
                if (entry.getValue().contains(presentUserId)) {
                    items.setEmojiText(entry.getKey());
                    items.setIsSelected(true);
                    recentEmojiItems.add(items);
                }
                // Checked after each entry, so at most five of the user's reactions are kept,
                // leaving the sixth slot to the default loop.
                if(recentEmojiItems.size() >= 5) {
                    break;
                }
            }
        }

        String[] allEmojisText = ConstantValues.recentEmojiTextArray;
        for (int i = 0; i < allEmojisText.length; i++) {
            RecentEmojiListItems items = new RecentEmojiListItems();

            String emojiText = allEmojisText[i];
            if (!containsRecentEmoji(emojiText)) {
                items.setEmojiText(emojiText);
                items.setIsSelected(false);
                items.setIsAnimation(false);
                recentEmojiItems.add(items);
            }

            // Stops at six items, one full row at the default column count; a short default array
            // or one full of duplicates gives fewer.
            if(recentEmojiItems.size() > 5) break;
        }

        recentEmojiAdapter.notifyDataSetChanged();
    }

    public final void bindViews(View view) {
        // The returned instance is unused; the call runs before the static colour lookup on the
        // next line.
        AppConfigController.getInstance(context);
        optionColors = AppConfigController.getMessageOptionsSelectionColors();
        optionsCard = view.findViewById(R.id.ll_options);
        optionsCard.setRadius(16f);
        optionsCard.setCardBackgroundColor(optionColors[1]);

        this.deleteButton = view.findViewById(R.id.tvDelete);
        this.reportButton = view.findViewById(R.id.tvReport);
        this.hideButton = view.findViewById(R.id.tvHide);
        this.viewProfileButton = view.findViewById(R.id.tvViewProfile);
        this.sendMessageButton = view.findViewById(R.id.tvSendMessage);
        this.pinnedButton = view.findViewById(R.id.tvPinned);
        this.unpinButton = view.findViewById(R.id.tvUnPinned);
        this.addReplyButton = view.findViewById(R.id.tvAddReply);

        this.deleteButton.setOnClickListener(this);
        this.reportButton.setOnClickListener(this);
        this.hideButton.setOnClickListener(this);
        this.viewProfileButton.setOnClickListener(this);
        this.sendMessageButton.setOnClickListener(this);
        this.pinnedButton.setOnClickListener(this);
        this.unpinButton.setOnClickListener(this);
        this.addReplyButton.setOnClickListener(this);

        // pinEnabled and pinMode are set together by hideShowPin, so after that call the else-if
        // branch is taken.
        if (!pinEnabled) {
            pinnedButton.setVisibility(View.GONE);
            unpinButton.setVisibility(View.GONE);
        } else if (pinMode.equals("pinUnpin")) {
            updatePinButtons();
        }

        // rootView must be assigned before setupEmojiPanel, which anchors the popup on it.
        rootView = view.findViewById(R.id.root);
        emojiLayout = view.findViewById(R.id.layoutEmoji);
        emojiRecycler = view.findViewById(R.id.emojiRecyclerView);
        setupEmojiPanel();

        updateAddReplyButton();

        // A zero colour means no tint, so the layout's own button backgrounds stay; the reply
        // button is never tinted.
        if(optionColors.length > 0 && optionColors[0] != 0){
            tintButton(deleteButton, optionColors[0]);
            tintButton(reportButton, optionColors[0]);
            tintButton(hideButton, optionColors[0]);
            tintButton(viewProfileButton, optionColors[0]);
            tintButton(sendMessageButton, optionColors[0]);
            tintButton(pinnedButton, optionColors[0]);
            tintButton(unpinButton, optionColors[0]);
        }


        if(canDeletePost){
            deleteButton.setVisibility(View.VISIBLE);
        }else {
            deleteButton.setVisibility(View.GONE);
        }

        // Runs last so it overrides earlier visibility: Delete shows even when canDeletePost is
        // false, while pin, unpin, report, hide, profile and send are hidden. Add Reply and the
        // emoji row keep their earlier state.
        if(showOnlyDelete){
            showDeleteOnly();
        }
    }

    /**
     * Only stores the values; they take effect when the view is built. The map is kept by
     * reference and read in reloadRecentEmojis.
     */
    public void setEmojiEnabled(boolean enabled, HashMap<String, List<String>> recentEmojiMap) {
        emojiEnabled = enabled;
        this.recentEmojiMap = recentEmojiMap;
    }

    /**
     * Also switches pinMode, so bindViews runs updatePinButtons.
     */
    public void hideShowPin(boolean enableDisable, boolean isMessagePinned) {
        pinEnabled = enableDisable;
        isPinned = isMessagePinned;
        pinMode = "pinUnpin";
    }

    /**
     * Only stores the flag; updateAddReplyButton applies it during bindViews.
     */
    public void setAddReplyVisible(boolean visible) {
        addReplyVisible = visible;
    }

    /**
     * Replaces the listener from ShowEmojIcon, so picks from the full picker report isAddedEmoji
     * true. Calling it while the popup is showing dismisses the popup instead.
     */
    public final void toggleEmojiPopup() {
        emojiPopup.setSizeForSoftKeyboard();

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                dispatchEmojiSelection(emojicon.getEmoji(),true);
                emojiPopup.dismiss();
                ToolsAndFunctions.hideKeyboard(getActivity(), rootView);
            }
        });
        if (!emojiPopup.isShowing()) {
            // With no keyboard open, the popup is left pending through showAtBottomPending and the
            // keyboard is requested.
            if (emojiPopup.isKeyBoardOpen()) {
                emojiPopup.showAtBottom();
            } else {
                emojiPopup.showAtBottomPending();
                ToolsAndFunctions.showKeyboard(getActivity());
            }
        } else {
            emojiPopup.dismiss();
        }

    }

    /**
     * Both calls are skipped when no listener is set, so a pick then does nothing and the sheet
     * stays open.
     */
    public final void dispatchEmojiSelection(String emoji, boolean isAddedEmoji) {
        if (menuInterface != null) {
            menuInterface.selectedEmoji(emoji, isAddedEmoji);
        }
        if (menuInterface != null) {
            menuInterface.removeMenu();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Every case runs the matching callback and then removeMenu; ids not listed fall through
        // to default and do nothing.
        switch(id){
            case R.id.tvAddReply:
                if(menuInterface != null){
                    menuInterface.addReply();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvDelete:
                if(menuInterface != null){
                    menuInterface.onDeleteMessage();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvHide:
                if(menuInterface != null){
                    menuInterface.onHideMessage();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvPinned:
                if(menuInterface != null){
                    menuInterface.pinned();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvReport:
                if(menuInterface != null){
                    menuInterface.onReportMessage();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvSendMessage:
                if(menuInterface != null){
                    menuInterface.onSendMessage();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvUnPinned:
                if(menuInterface != null){
                    menuInterface.unPinned();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            case R.id.tvViewProfile:
                if(menuInterface != null){
                    menuInterface.onViewProfile();
                }
                if (menuInterface != null) {
                    menuInterface.removeMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the background with a state list. Pressed, focused and selected states show
     * tintColor, and any other state has no drawable.
     */
    public final void tintButton(View tintableView, int tintColor) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState( new int[] { android.R.attr.state_pressed },
                new ColorDrawable(tintColor));
        stateListDrawable.addState( new int[] { android.R.attr.state_focused },
                new ColorDrawable(tintColor));
        stateListDrawable.addState( new int[] { android.R.attr.state_selected },
                new ColorDrawable(tintColor));
        tintableView.setBackground(stateListDrawable);
    }

    /**
     * Read at click time, so unlike the flag setters it still takes effect after the sheet is
     * shown.
     */
    public void setInterfaceMessagePopUpMenu(InterfaceMessagePopUpMenu interfaceMessagePopUpMenu) {
        this.menuInterface = interfaceMessagePopUpMenu;
    }

    /**
     * Only stores the flag; bindViews applies it, and showOnlyDelete can still force Delete to
     * show.
     */
    public void setCanDeletePost(boolean canDeletePost){
        this.canDeletePost = canDeletePost;
    }

    public void showOnlyDeleteOption(boolean showOnlyDelete){
        this.showOnlyDelete = showOnlyDelete;
    }

    /**
     * Only changes visibility; the click listeners set in bindViews stay attached.
     */
    public final void showDeleteOnly(){

        this.deleteButton.setVisibility(View.VISIBLE);
        this.reportButton.setVisibility(View.GONE);
        this.hideButton.setVisibility(View.GONE);
        this.viewProfileButton.setVisibility(View.GONE);
        this.sendMessageButton.setVisibility(View.GONE);
        this.pinnedButton.setVisibility(View.GONE);
        this.unpinButton.setVisibility( View.GONE);
    }

    public void ShowEmojIcon() {
        emojiPopup.setSizeForSoftKeyboard();

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                dispatchEmojiSelection(emojicon.getEmoji(), false);
                emojiPopup.dismiss();
                ToolsAndFunctions.hideKeyboard(getActivity(), rootView);
            }
        });
    }

    /**
     * Called by RecentEmojiListAdapter with a row position. The emoji at position emojiColumns - 1
     * (5 by default) is never dispatched; that cell only toggles the picker.
     */
    @Override
    public void emojiSelected(int position, String emoji, boolean isAddedEmoji) {
        // The last cell of the row opens the full emoji picker.
        if (position == emojiColumns - 1) {
            toggleEmojiPopup();
        } else {
            dispatchEmojiSelection(emoji, isAddedEmoji);
        }
    }

    /**
     * Character.toChars returns a surrogate pair for code points above 0xFFFF, so the string can
     * be two chars long; an invalid code point throws IllegalArgumentException.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }
}
