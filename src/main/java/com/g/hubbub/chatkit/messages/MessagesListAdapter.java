/*
 * RecyclerView adapter that owns its message list. addToEnd appends messages and announces the
 * inserted range; delete and update find a message with indexOf and announce the removal or the
 * change. Every row is bound from the Message's current state, so callers change the Message
 * object and then call update to redraw its row. Long presses hand the bound Message back through
 * OnMessageLongClickListener.
 */
package com.g.hubbub.chatkit.messages;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.retrofit.model.community.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of chat messages: author, text, a pin mark and the emoji reactions with their counts. A
 * long press on a row reports its message.
 */
public class MessagesListAdapter extends RecyclerView.Adapter<MessagesListAdapter.MessageHolder> {

    public interface OnMessageLongClickListener {
        void onMessageLongClick(Message message);
    }

    /**
     * Only this adapter writes to the list; callers pass messages in and never get the list back.
     */
    private final List<Message> messages = new ArrayList<>();
    private final OnMessageLongClickListener longClickListener;

    public MessagesListAdapter(OnMessageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView author, text, pinned, reactions;

        MessageHolder(View view) {
            super(view);
            author = view.findViewById(R.id.messageAuthor);
            text = view.findViewById(R.id.messageText);
            pinned = view.findViewById(R.id.messagePinned);
            reactions = view.findViewById(R.id.messageReactions);
        }
    }

    public void addToEnd(List<Message> added) {
        int start = messages.size();
        messages.addAll(added);
        // For example, with 3 messages held and 2 added, rows 3 and 4 are announced as inserted.
        notifyItemRangeInserted(start, added.size());
    }

    public void delete(Message message) {
        // indexOf uses Message.equals and finds the first equal entry. A message that is not in
        // the list is ignored.
        int position = messages.indexOf(message);
        if (position >= 0) {
            messages.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** Shows the message's new state (pin, reactions) in its row. */
    public void update(Message message) {
        int position = messages.indexOf(message);
        if (position >= 0) {
            // The list itself is unchanged; the row is rebound from the same Message object, so
            // the new pin and reactions must already be set on it.
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welcome_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        Message message = messages.get(position);
        holder.author.setText(message.getUser().getName());
        holder.text.setText(message.getText());
        holder.pinned.setVisibility(message.isPinned() ? View.VISIBLE : View.GONE);
        List<String> counts = new ArrayList<>();
        // Each key is shown with the size of its list. For example, {x: [a, b], y: []} shows only
        // "x 2", because empty entries are skipped.
        for (Map.Entry<String, List<String>> reaction : message.getReactions().entrySet()) {
            if (!reaction.getValue().isEmpty()) {
                counts.add(reaction.getKey() + " " + reaction.getValue().size());
            }
        }
        // Counts are joined by two spaces, and the line is hidden when no reaction has a count.
        holder.reactions.setText(TextUtils.join("  ", counts));
        holder.reactions.setVisibility(counts.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnLongClickListener(v -> {
            // The listener gets the message captured at bind time, and returning true consumes the
            // long press.
            longClickListener.onMessageLongClick(message);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
