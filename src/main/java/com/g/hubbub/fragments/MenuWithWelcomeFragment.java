/*
 * Builds the Home tab from stored welcome posts, minus the hidden ones, into a
 * MessagesListAdapter, and shows an empty label whenever no rows remain. A long press opens
 * MessagePopUpMenuFragment with a MessageMenuListener bound to that message. The listener routes
 * each menu action to the fragment's static helpers, which pin, delete or report through Retrofit,
 * hide locally, or open other activities. The server calls read their credentials through the
 * application context.
 */
package com.g.hubbub.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.activity.PrivateMessageConversationActivity;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.chatkit.messages.MessagesListAdapter;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.PostAPI;
import com.g.hubbub.retrofit.api.ReportAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;
import com.g.hubbub.retrofit.model.WelcomePostsModel;
import com.g.hubbub.retrofit.model.community.model.Message;
import com.g.hubbub.retrofit.model.community.model.User;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.tasksExecutor.DefaultExecutorSupplier;
import com.g.hubbub.utils.EmojiLikeDislike;
import com.g.hubbub.utils.ToolsAndFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dashboard's Home ("menu") tab: the welcome posts the app stored, less the ones the user hid.
 * A long press on a post opens the message menu for it.
 */
public class MenuWithWelcomeFragment extends IntroFragment implements MessagesListAdapter.OnMessageLongClickListener {

    private static final String TAG = "MenuWithWelcomeFragment";

    /**
     * Starts empty and is loaded in onCreateView; it is handed to the replies sheet for each
     * thread.
     */
    ArrayList<HubPerson> hubPersonList = new ArrayList<>();
    /**
     * Created in onCreateView; the static helpers reach it through the fragment.
     */
    MessagesListAdapter messagesAdapter;
    /**
     * The menu that is open now, kept so removeMessageMenu can dismiss it; null when none is open.
     */
    MessagePopUpMenuFragment messageMenu;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_with_welcome, container, false);
        emptyText = view.findViewById(R.id.welcomeEmpty);
        RecyclerView messagesList = view.findViewById(R.id.welcomeMessagesList);
        messagesList.setLayoutManager(new LinearLayoutManager(getContext()));
        messagesAdapter = new MessagesListAdapter(this);
        messagesList.setAdapter(messagesAdapter);
        // Only removals are watched: hiding or deleting a row can empty the list, and the first
        // load is checked directly below.
        messagesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmptyText();
            }
        });
        // The stored hub people, passed later to the replies sheet.
        hubPersonList = SettingsController.getHubPersonsList(getContext());
        // Rebuilt from storage each time the view is created, so hidden posts stay hidden on every
        // visit.
        messagesAdapter.addToEnd(storedWelcomePosts());
        // The observer reacts only to removals, so the first state is set here.
        showEmptyText();
        return view;
    }

    private List<Message> storedWelcomePosts() {
        // The post ids the user hid, saved by hideMessage.
        List<String> hidden = SettingsController.getHiddenWelcomePosts(getContext());
        List<Message> posts = new ArrayList<>();
        for (WelcomePostsModel.Message post : SettingsController.getWelcomeMessages(getContext())) {
            // Posts are matched by user post id; with posts a, b and c and b hidden, the list gets
            // a then c, in stored order.
            if (!hidden.contains(post.getUserpostId())) {
                // Each post carries its author's id, name and picture, so no lookup is needed.
                User author = new User(post.getUserId(), post.getUserName(), post.getProfilePicUrl(), false, null);
                posts.add(new Message(post.getUserpostId(), post.getBody(), author, dateOf(post.getDatetime())));
            }
        }
        return posts;
    }

    /** The post's time, sent as milliseconds; now when it can't be read. */
    private static Date dateOf(String datetime) {
        try {
            // "1500" gives a time 1.5 seconds after the epoch; "abc" or null falls to the catch,
            // because parseLong throws NumberFormatException for both.
            return new Date(Long.parseLong(datetime));
        } catch (NumberFormatException e) {
            return new Date();
        }
    }

    private void showEmptyText() {
        // Visible exactly when the adapter holds no rows; called on the first load and after every
        // removal.
        emptyText.setVisibility(messagesAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageLongClick(Message message) {
        // Compares the author's id with the stored user id, so only the user's own posts offer
        // delete; the author id must not be null here.
        boolean ownPost = message.getUser().getId().equals(SettingsController.getUserID(getContext()));
        MessagePopUpMenuFragment menu = MessagePopUpMenuFragment.newInstance();
        // A fresh listener for each long press, bound to this message; the same message is also
        // the reply target, so replies open on the pressed post.
        menu.setInterfaceMessagePopUpMenu(new MessageMenuListener(this, message, messagesAdapter, message));
        // Reactions start from the post's current ones, and the pin toggle follows isPinned.
        menu.setEmojiEnabled(true, message.getReactions());
        menu.hideShowPin(true, message.isPinned());
        menu.setAddReplyVisible(true);
        menu.setCanDeletePost(ownPost);
        // Only the latest menu is remembered for removeMessageMenu.
        messageMenu = menu;
        menu.show(getChildFragmentManager(), "message_popup_menu");
    }

    private static PostAPI postAPI() {
        // Builds a PostAPI proxy from RetrofitHelper's Retrofit on each call.
        return RetrofitHelper.getRetrofit().create(PostAPI.class);
    }

    /**
     * The listener reaches the fragment's tag, host and actions only through these static helpers.
     */
    static String getLogTag() {
        return TAG;
    }

    static Context getHostContext(MenuWithWelcomeFragment fragment) {
        // getActivity is null after the fragment is detached, so the listener's profile and
        // message intents need it attached.
        return fragment.getActivity();
    }

    static String getPinAction(MenuWithWelcomeFragment fragment) {
        // The pinned flag becomes true only when the action equals this string, so pin and unpin
        // must stay distinct.
        return "pin";
    }

    static String getUnpinAction(MenuWithWelcomeFragment fragment) {
        return "unpin";
    }

    /** Pins or unpins the post at the server; the row shows the new state once it is accepted. */
    static void updatePinState(MenuWithWelcomeFragment fragment, Message message, String action) {
        // Credentials come from the application context, which stays valid whether or not the
        // fragment is attached.
        Context context = HubbubApplication.getInstance();
        postAPI().pinPost(SettingsController.getUserID(context), SettingsController.getAuthKey(context),
                message.getUserPostId(), action).enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                // Success means a body whose getSuccess equals 1; a null success counts as a
                // refusal, because equals(null) is false.
                if (response.body() != null && Integer.valueOf(1).equals(response.body().getSuccess())) {
                    // After pinned() with success 1, isPinned becomes true and update redraws that
                    // row.
                    message.setPinned(action.equals(getPinAction(fragment)));
                    fragment.messagesAdapter.update(message);
                } else {
                    // A refusal leaves the row unchanged; the log shows the server's message, or
                    // the HTTP code when there is no body.
                    Log.w(TAG, "Pin refused: " + (response.body() != null ? response.body().getMessage() : response.code()));
                }
            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                // On a network failure nothing changes on screen.
                Log.w(TAG, "Pin not sent", t);
            }
        });
    }

    /** Runs off the UI thread; the row is already gone. The stored post goes once the server deletes it. */
    static void deletePost(MenuWithWelcomeFragment fragment, String userPostId) {
        Context context = HubbubApplication.getInstance();
        try {
            // A synchronous call that blocks until the server answers.
            Response<ReportResponseModel> response = postAPI().deletePost(SettingsController.getUserID(context),
                    SettingsController.getAuthKey(context), userPostId).execute();
            if (response.body() != null && Integer.valueOf(1).equals(response.body().getSuccess())) {
                // Removing the stored copy keeps the post from coming back the next time the tab
                // loads.
                SettingsController.removeWelcomeMessage(context, userPostId);
            } else {
                Log.w(TAG, "Delete refused: " + (response.body() != null ? response.body().getMessage() : response.code()));
            }
        } catch (IOException e) {
            // An IOException means the request got no answer, and the stored post is kept.
            Log.w(TAG, "Delete not sent", e);
        }
    }

    static void reportMessage(MenuWithWelcomeFragment fragment, Message message) {
        Context context = HubbubApplication.getInstance();
        RetrofitHelper.getRetrofit().create(ReportAPI.class).reportContent(SettingsController.getUserID(context),
                SettingsController.getAuthKey(context), message.getUserPostId()).enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                // Shows the server's message whenever there is one, whatever the outcome;
                // otherwise it shows the report_failed text.
                ToolsAndFunctions.showToast(context, response.body() != null && response.body().getMessage() != null
                        ? response.body().getMessage() : context.getString(R.string.report_failed));
            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                ToolsAndFunctions.showToast(context, context.getString(R.string.report_failed));
            }
        });
    }

    /** Takes the post off the list and keeps it off when the tab is shown again. */
    static void hideMessage(MenuWithWelcomeFragment fragment, Message message, MessagesListAdapter adapter) {
        // The row goes first; the saved id then filters the post out in storedWelcomePosts.
        adapter.delete(message);
        SettingsController.addHiddenWelcomePost(HubbubApplication.getInstance(), message.getUserPostId());
    }

    static void removeMessageMenu(MenuWithWelcomeFragment fragment) {
        // Does nothing when no menu is open or it was already removed.
        if (fragment.messageMenu != null) {
            fragment.messageMenu.dismiss();
            fragment.messageMenu = null;
        }
    }

    /**
     * Routes the popup menu's actions for one message to the owning fragment. Each instance is bound
     * to a single message and adapter, so a new listener is needed per opened menu.
     */
    public static class MessageMenuListener implements MessagePopUpMenuFragment.InterfaceMessagePopUpMenu {
        public final MenuWithWelcomeFragment fragment;
        public final MessagesListAdapter messageAdapter;
        public final Message message;
        /**
         * The post the replies sheet opens on; onMessageLongClick passes the same message as
         * message.
         */
        public final Message replyMessage;

        public MessageMenuListener(MenuWithWelcomeFragment fragment, Message message, MessagesListAdapter messagesListAdapter, Message replyMessage) {
            this.fragment = fragment;
            this.message = message;
            this.messageAdapter = messagesListAdapter;
            this.replyMessage = replyMessage;
        }

        @Override
        public void selectedEmoji(String emoji, boolean isAddedEmoji) {
            // Passes the fragment's context, which is null if the fragment has been detached.
            EmojiLikeDislike.likeDisLikeEmoji(this.fragment.getContext(), this.message, emoji, this.messageAdapter, isAddedEmoji);
        }

        @Override
        public void pinned() {
            // pinned and unPinned differ only in the action string they send.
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
            RepliesToPostFragment repliesToPostFragment = RepliesToPostFragment.newInstance();
            repliesToPostFragment.setOriginalMessage(this.replyMessage);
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
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new DeletePostTask(this));
            this.messageAdapter.delete(this.message);
        }

        @Override
        public void onReportMessage() {
            MenuWithWelcomeFragment.reportMessage(this.fragment, this.message);
        }

        @Override
        public void onSendMessage() {
            Intent sendMessageIntent = new Intent(MenuWithWelcomeFragment.getHostContext(this.fragment), PrivateMessageConversationActivity.class);
            // Both extras come from the post's author; the activity is started from the fragment,
            // while onViewProfile goes through the host activity.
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
            // Dismisses the menu the fragment last stored, which is this one unless another has
            // opened since.
            MenuWithWelcomeFragment.removeMessageMenu(this.fragment);
        }

        /**
         * Runs the delete request for the listener's message, off the UI thread. The post id is read when
         * the task runs, not when it is built.
         */
        public static class DeletePostTask implements Runnable {
            public final MessageMenuListener listener;

            public DeletePostTask(MessageMenuListener messageMenuListener) {
                this.listener = messageMenuListener;
            }

            @Override
            public void run() {
                // Blocks this background thread until the server answers.
                MenuWithWelcomeFragment.deletePost(this.listener.fragment, this.listener.message.getUserPostId());
            }
        }
    }
}
