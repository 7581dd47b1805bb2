/*
 * Static launchers, one per push kind. Each builds an Intent for one activity from a parsed
 * payload or an id, then starts it through start, which adds FLAG_ACTIVITY_NEW_TASK. Payloads
 * arrive either as raw JSON, parsed here with Gson, or as model objects parsed earlier. Every
 * value goes across as an extra, with Hubs and communities sent as JSON strings.
 */
package com.g.hubbub.service;

import android.content.Context;
import android.content.Intent;

import com.g.hubbub.activity.ChatActivity;
import com.g.hubbub.activity.HubEventActivity;
import com.g.hubbub.activity.PrivateMessageConversationActivity;
import com.g.hubbub.activity.ViewReactionsActivity;
import com.g.hubbub.db.NotificationHandler;
import com.g.hubbub.mesh.HeyHubClasses.CacheHelper;
import com.g.hubbub.retrofit.model.hub.Hub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInHub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPersonalMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPrivateMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationReactionToMyPost;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Opens the screen a tapped push names, with the extras its notification would have carried.
 */
public class ProcessNotificationClick {

    public static void processPrivateNotification(Context context, JSONObject jsonObject) {
        // Going through toString lets Gson apply the SerializedName keys; any key the push lacks
        // leaves its extra null.
        NotificationPrivateMessage message = new Gson().fromJson(jsonObject.toString(), NotificationPrivateMessage.class);
        Intent intent = new Intent(context, PrivateMessageConversationActivity.class);
        intent.putExtra(NotificationHandler.TAG_SYNC_NOTIFICATION, "");
        intent.putExtra("VIEW_USER_ID", message.getUserId());
        intent.putExtra("CONVERSATION_ID", message.getConversationId());
        intent.putExtra("CONVERSATION_NAME", message.getConversationName());
        intent.putExtra("userName", message.getUserName());
        start(context, intent);
    }

    public static void launchPrivateChatActivity(Context context, NotificationPersonalMessage message) {
        Intent intent = new Intent(context, PrivateMessageConversationActivity.class);
        intent.putExtra("VIEW_USER_ID", message.getSenderUserId());
        intent.putExtra("senderUserName", message.getSenderUserName());
        intent.putExtra("body", message.getBody());
        intent.putExtra("dateTime", message.getDatetime());
        intent.putExtra("dataType", message.getDataType());
        start(context, intent);
    }

    public static void launchHubEventActivity(Context context, NotificationNewPostsFoundInHub newPosts) {
        // Only the four fields the push carries are set; every other Hub field keeps its default.
        Hub hub = new Hub();
        hub.setHubId(newPosts.getHubId());
        hub.setDbId(newPosts.getDbId());
        hub.setOsmId(newPosts.getOsmId());
        hub.setEventName(newPosts.getHubName());
        Intent intent = new Intent(context, HubEventActivity.class);
        // The hub travels as a JSON string under "data", not as a Parcelable.
        intent.putExtra("data", new Gson().toJson(hub));
        start(context, intent);
    }

    public static void launchViewReactionActivity(Context context, NotificationReactionToMyPost reaction) {
        Intent intent = new Intent(context, ViewReactionsActivity.class);
        // Concatenation forces a String extra; a null id becomes the text "null".
        intent.putExtra("USER_POST_ID", "" + reaction.getReactionId());
        // This is a fixed constant, the same for every reaction, and is not taken from the
        // payload.
        intent.putExtra("DATE_TIME", "99999999999999999999999999");
        start(context, intent);
    }

    /** The chat, with the community as stored when it is. */
    public static void launchCommunityChatActivity(Context context, String chatId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("from_notification", true);
        intent.putExtra("communityId", chatId);
        // A cache miss serializes to the text "null", so the community extra is always present.
        intent.putExtra("community", new Gson().toJson(CacheHelper.getCommunityObjectForCommunityID(chatId)));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Needed because the context may be a service or the application rather than an activity,
        // and Android refuses startActivity from a non-activity context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
