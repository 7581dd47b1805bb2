/*
 * Acts as the final receiver of the ordered community-message broadcast. It parses the JSON once
 * as a community notification and once as a Post. If neither post id is already cached, it merges
 * the post into the cached chat. During an app launch it then opens the community chat; otherwise
 * it shows a notification when the user has joined the community, display was requested and the
 * community is not muted. When translation is needed, both translation callbacks end in the same
 * notification, so a failed translation still shows the original text.
 */
package com.g.hubbub.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.db.NotificationHandler;
import com.g.hubbub.interfaces.translation.CommunityPostNotificationCallback;
import com.g.hubbub.mesh.HeyHubClasses.CacheHelper;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInCommunity;
import com.g.hubbub.utils.TranslationUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PushReceiver extends BroadcastReceiver implements CommunityPostNotificationCallback {
    public static final String TAG = PushReceiver.class.getSimpleName();

    /**
     * Set from the extras in each onReceive; sendCommunityMessageBroadcast creates a new instance
     * per broadcast.
     */
    public boolean shouldDisplayNotification;
    /**
     * This is also read from the extras in each onReceive. When it is true, handleCommunityMessage
     * opens the chat and skips every notification check.
     */
    public boolean appLaunchInProgress;

    public final void handleCommunityMessage(Context context, String communityNotification) {
        Gson gson = new Gson();
        NotificationNewPostsFoundInCommunity model = gson.fromJson(communityNotification, NotificationNewPostsFoundInCommunity.class);

        // The same JSON text is parsed a second time as a Post, so it can be merged into the
        // cached post list.
        Post post = gson.fromJson(communityNotification, Post.class);

        ArrayList<Post> posts = new ArrayList<>();
        posts.add(post);

        String chatId = model.getCommunityId();
        //check if we already have this posts in our storage
        List<Post> cachedPosts = SettingsController.getChatPosts(context, chatId);

        boolean foundPost = false;
        if (cachedPosts != null) {
            for (Post p : cachedPosts) {
                String cachedUserpostId = p.getUserpostId();
                String cachedTempUserpostId = p.getTemporaryUserpostId();

                // A cached post matches on either the server id or the temporary id. A post cached
                // with only a temporary id still matches a push that carries it. The loop does not
                // stop at a match, but the result is the same.
                if ((cachedUserpostId != null && cachedUserpostId.equals(model.getUserpostId())) || (cachedTempUserpostId != null && cachedTempUserpostId.equals(model.getTemporaryUserpostId()))) {
                    foundPost = true;
                }
            }
        }

        // A duplicate push neither re-caches the post nor opens the chat nor notifies.
        if (!foundPost) {
            Chat chat = CacheHelper.getCommunityObjectForCommunityID(chatId);
            if (chat != null) {
                // cachedPosts may be null here. The chat is updated only when CacheHelper holds
                // it, but the launch or notification step below runs either way.
                chat.setPosts(CacheHelper.mergeTwoPostArrays(cachedPosts, posts, 1000));

                SettingsController.savePostsForLocalChatModel(context, chat, true, new SettingsController.CacheChatPostsInterface() {
                    @Override
                    public void postsCached() {
                    }
                });
            }

            if (appLaunchInProgress) {
                ProcessNotificationClick.launchCommunityChatActivity(context, chatId);
            } else {
                // A notification needs all three: the community joined, display requested in the
                // extras, and the community not muted.
                if (CacheHelper.haveIJoinedThisCommunity(chatId) && shouldDisplayNotification && !SettingsController.isHubOrCommunityMute(context, chatId)) {
                    //verify if we need to translate the message
                    if (SettingsController.isTranslationNeeded(context)) {
                        TranslationUtil.translatePostInCommunity(context, model, this);
                    } else {
                        NotificationHandler.showNotificationNewPostsInCommunity(context, model);
                    }
                }
            }
        }
    }


    @Override
    public void OnCommunityPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInCommunity notificationNewPostsFoundInCommunity) {
        NotificationHandler.showNotificationNewPostsInCommunity(context, notificationNewPostsFoundInCommunity);
    }

    @Override
    public void OnCommunityPostMessageTranslated(Context context, NotificationNewPostsFoundInCommunity notificationNewPostsFoundInCommunity) {
        NotificationHandler.showNotificationNewPostsInCommunity(context, notificationNewPostsFoundInCommunity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // This runs only while the ordered broadcast's result code is still RESULT_OK.
        // getResultExtras(true) creates an empty bundle when none exists.
        if (getResultCode() == Activity.RESULT_OK) {
            Log.d(TAG, "Activity.RESULT_CANCELED");
            Bundle extras = getResultExtras(true);

            String communityMessage = extras.getString("community_message", null);
            // Missing flags default to false, so the message is cached but neither opens the chat
            // nor notifies.
            shouldDisplayNotification = extras.getBoolean("shouldDisplayNotification", false);
            appLaunchInProgress = extras.getBoolean("appLaunchInProgress", false);

            if (communityMessage != null) {
                this.handleCommunityMessage(context, communityMessage);
            }
        }
    }
}
