package com.g.hubbub.fragments;

import android.content.Context;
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

    ArrayList<HubPerson> hubPersonList = new ArrayList<>();
    MessagesListAdapter messagesAdapter;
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
        messagesAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmptyText();
            }
        });
        hubPersonList = SettingsController.getHubPersonsList(getContext());
        messagesAdapter.addToEnd(storedWelcomePosts());
        showEmptyText();
        return view;
    }

    private List<Message> storedWelcomePosts() {
        List<String> hidden = SettingsController.getHiddenWelcomePosts(getContext());
        List<Message> posts = new ArrayList<>();
        for (WelcomePostsModel.Message post : SettingsController.getWelcomeMessages(getContext())) {
            if (!hidden.contains(post.getUserpostId())) {
                User author = new User(post.getUserId(), post.getUserName(), post.getProfilePicUrl(), false, null);
                posts.add(new Message(post.getUserpostId(), post.getBody(), author, dateOf(post.getDatetime())));
            }
        }
        return posts;
    }

    /** The post's time, sent as milliseconds; now when it can't be read. */
    private static Date dateOf(String datetime) {
        try {
            return new Date(Long.parseLong(datetime));
        } catch (NumberFormatException e) {
            return new Date();
        }
    }

    private void showEmptyText() {
        emptyText.setVisibility(messagesAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageLongClick(Message message) {
        boolean ownPost = message.getUser().getId().equals(SettingsController.getUserID(getContext()));
        MessagePopUpMenuFragment menu = MessagePopUpMenuFragment.newInstance();
        menu.setInterfaceMessagePopUpMenu(new MenuWithWelcomeFragment$MessageMenuListener(this, message, messagesAdapter, message));
        menu.isEmojiEnable(true, message.getReactions());
        menu.hideShowPin(true, message.isPinned());
        menu.isAddReplyVisible(true);
        menu.setCanDeletePost(ownPost);
        messageMenu = menu;
        menu.show(getChildFragmentManager(), "message_popup_menu");
    }

    private static PostAPI postAPI() {
        return RetrofitHelper.getRetrofit().create(PostAPI.class);
    }

    static String getLogTag() {
        return TAG;
    }

    static Context getHostContext(MenuWithWelcomeFragment fragment) {
        return fragment.getActivity();
    }

    static String getPinAction(MenuWithWelcomeFragment fragment) {
        return "pin";
    }

    static String getUnpinAction(MenuWithWelcomeFragment fragment) {
        return "unpin";
    }

    /** Pins or unpins the post at the server; the row shows the new state once it is accepted. */
    static void updatePinState(MenuWithWelcomeFragment fragment, Message message, String action) {
        Context context = HubbubApplication.getInstance();
        postAPI().pinPost(SettingsController.getUserID(context), SettingsController.getAuthKey(context),
                message.getUserPostId(), action).enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                if (response.body() != null && Integer.valueOf(1).equals(response.body().getSuccess())) {
                    message.setPinned(action.equals(getPinAction(fragment)));
                    fragment.messagesAdapter.update(message);
                } else {
                    Log.w(TAG, "Pin refused: " + (response.body() != null ? response.body().getMessage() : response.code()));
                }
            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                Log.w(TAG, "Pin not sent", t);
            }
        });
    }

    /** Runs off the UI thread; the row is already gone. The stored post goes once the server deletes it. */
    static void deletePost(MenuWithWelcomeFragment fragment, String userPostId) {
        Context context = HubbubApplication.getInstance();
        try {
            Response<ReportResponseModel> response = postAPI().deletePost(SettingsController.getUserID(context),
                    SettingsController.getAuthKey(context), userPostId).execute();
            if (response.body() != null && Integer.valueOf(1).equals(response.body().getSuccess())) {
                SettingsController.removeWelcomeMessage(context, userPostId);
            } else {
                Log.w(TAG, "Delete refused: " + (response.body() != null ? response.body().getMessage() : response.code()));
            }
        } catch (IOException e) {
            Log.w(TAG, "Delete not sent", e);
        }
    }

    static void reportMessage(MenuWithWelcomeFragment fragment, Message message) {
        Context context = HubbubApplication.getInstance();
        RetrofitHelper.getRetrofit().create(ReportAPI.class).reportContent(SettingsController.getUserID(context),
                SettingsController.getAuthKey(context), message.getUserPostId()).enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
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
        adapter.delete(message);
        SettingsController.addHiddenWelcomePost(HubbubApplication.getInstance(), message.getUserPostId());
    }

    static void removeMessageMenu(MenuWithWelcomeFragment fragment) {
        if (fragment.messageMenu != null) {
            fragment.messageMenu.dismiss();
            fragment.messageMenu = null;
        }
    }
}
