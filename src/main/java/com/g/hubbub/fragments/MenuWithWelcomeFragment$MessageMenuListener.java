package com.g.hubbub.fragments;

import android.content.Intent;
import android.util.Log;

import com.g.hubbub.activity.PrivateMessageConversationActivity;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.chatkit.messages.MessagesListAdapter;
import com.g.hubbub.retrofit.model.community.model.Message;
import com.g.hubbub.tasksExecutor.DefaultExecutorSupplier;
import com.g.hubbub.utils.EmojiLikeDislike;

/**
 * Routes the popup menu's actions for one message to the owning fragment. Each instance is bound
 * to a single message and adapter, so a new listener is needed per opened menu.
 */
public class MenuWithWelcomeFragment$MessageMenuListener implements MessagePopUpMenuFragment.InterfaceMessagePopUpMenu {
    public final MenuWithWelcomeFragment fragment;
    public final MessagesListAdapter messageAdapter;
    public final Message message;
    public final Message replyMessage;

    public MenuWithWelcomeFragment$MessageMenuListener(MenuWithWelcomeFragment fragment, Message message, MessagesListAdapter messagesListAdapter, Message replyMessage) {
        this.fragment = fragment;
        this.message = message;
        this.messageAdapter = messagesListAdapter;
        this.replyMessage = replyMessage;
    }

    @Override
    public void selectedEmoji(String emoji, boolean isAddedEmoji) {
        EmojiLikeDislike.likeDisLikeEmoji(this.fragment.getContext(), this.message, emoji, this.messageAdapter, isAddedEmoji);
    }

    @Override
    public void pinned() {
        MenuWithWelcomeFragment.updatePinState(this.fragment, this.message, MenuWithWelcomeFragment.getPinAction(this.fragment));
    }

    @Override
    public void unPinned() {
        MenuWithWelcomeFragment.updatePinState(this.fragment, this.message, MenuWithWelcomeFragment.getUnpinAction(this.fragment));
    }

    @Override
    public void addReply() {
        Log.d(MenuWithWelcomeFragment.getLogTag(), "Message Commented");
        // The replies sheet opens on replyMessage rather than on message, so the caller chooses
        // which post the thread belongs to.
        Message message = this.replyMessage;
        RepliesToPostFragment repliesToPostFragment = RepliesToPostFragment.newInstance();
        repliesToPostFragment.setOriginalMessage(message);
        repliesToPostFragment.setHubPersonList(this.fragment.hubPersonList);
        repliesToPostFragment.show(this.fragment.getChildFragmentManager(), "replies_to_post_fragment");
    }

    @Override
    public void onViewProfile() {
        // Uses the same VIEW_USER_ID extra key as onSendMessage.
        Intent viewProfileIntent = new Intent(MenuWithWelcomeFragment.getHostContext(this.fragment), ViewPublicProfileActivity.class);
        viewProfileIntent.putExtra("VIEW_USER_ID", this.message.getUser().getId());
        MenuWithWelcomeFragment.getHostContext(this.fragment).startActivity(viewProfileIntent);
    }

    @Override
    public void onDeleteMessage() {
        // The delete request is only queued here. The row is removed from the adapter at once,
        // before the background task has run, and this method never puts it back.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new MenuWithWelcomeFragment$MessageMenuListener$DeletePostTask(this));
        this.messageAdapter.delete(this.message);
    }

    @Override
    public void onReportMessage() {
        MenuWithWelcomeFragment.reportMessage(this.fragment, this.message);
    }

    @Override
    public void onSendMessage() {
        Intent sendMessageIntent = new Intent(MenuWithWelcomeFragment.getHostContext(this.fragment), PrivateMessageConversationActivity.class);
        sendMessageIntent.putExtra("VIEW_USER_ID", this.message.getUser().getId());
        sendMessageIntent.putExtra("userName", this.message.getUser().getName());
        this.fragment.startActivity(sendMessageIntent);
    }

    @Override
    public void onHideMessage() {
        MenuWithWelcomeFragment.hideMessage(this.fragment, this.message, this.messageAdapter);
    }

    @Override
    public void removeMenu() {
        MenuWithWelcomeFragment.removeMessageMenu(this.fragment);
    }
}
