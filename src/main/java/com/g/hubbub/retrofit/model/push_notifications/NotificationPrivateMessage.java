package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 4, a message in a private conversation.
 */
public class NotificationPrivateMessage {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("conversation_id")
    private String conversationId;
    @SerializedName("conversation_name")
    private String conversationName;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("push_message")
    private String pushMessage;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPushMessage() {
        return pushMessage;
    }
}
