/*
 * RecyclerView adapter that draws each entry of a shared emoji list as one text cell and reports
 * taps to an EmojiCallBack. Each report carries the cell's position, its emoji, and the selection
 * state it should take next. The adapter keeps no state besides the list, so every cell's
 * highlight follows its item's isSelected flag at bind time.
 */
package com.g.hubbub.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.interfaces.EmojiCallBack;
import com.g.hubbub.model.RecentEmojiListItems;

import java.util.List;

/**
 * The message menu's row of emojis. It holds the caller's list itself, so the caller refills the
 * list and only notifies. A selected cell (a reaction the user gave) is highlighted, and tapping it
 * takes the reaction back; any other cell adds it. The last cell opens the emoji panel instead.
 */
public class RecentEmojiListAdapter extends RecyclerView.Adapter<RecentEmojiListAdapter.EmojiHolder> {

    private final List<RecentEmojiListItems> items;
    private final EmojiCallBack callBack;

    public RecentEmojiListAdapter(List<RecentEmojiListItems> items, EmojiCallBack callBack) {
        this.items = items;
        this.callBack = callBack;
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final TextView emoji;

        EmojiHolder(View view) {
            super(view);
            emoji = view.findViewById(R.id.emojiText);
        }
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
        RecentEmojiListItems item = items.get(position);
        // The row's last cell opens the full emoji panel (MessagePopUpMenuFragment.emojiSelected).
        if (position == items.size() - 1) {
            holder.emoji.setText(R.string.more_emojis);
        } else {
            holder.emoji.setText(item.getEmojiText());
        }
        // Selection is set on every bind, so a recycled cell never keeps the previous item's
        // highlight.
        holder.emoji.setSelected(item.isSelected());
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the cell is tapped, not captured at bind, so taps stay
            // correct after inserts or removals. NO_POSITION means the row is being removed, and
            // the tap is dropped.
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION) {
                // The third argument is the opposite of the current state: true adds the reaction
                // and false takes it back. The last cell also sends its item's emoji text, even
                // though it shows the more_emojis label.
                callBack.emojiSelected(at, items.get(at).getEmojiText(), !items.get(at).isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
