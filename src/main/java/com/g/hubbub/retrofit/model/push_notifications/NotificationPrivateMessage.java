/*
 * Gson maps the payload keys onto these fields. processPrivateNotification reads only user_id,
 * user_name, conversation_id and conversation_name to open the conversation. The media links,
 * dates, post ids and mute flag stay available to other readers, and push_message is the only
 * field with a setter.
 */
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
    @SerializedName("datetime")
    private String datetime;
    /**
     * Picture and media links are plain strings, null when the push carries none.
     */
    @SerializedName("profile_pic_url")
    private String profilePicUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("body")
    private String body;
    @SerializedName("photo_url")
    private String photoUrl;
    /**
     * The field name differs from its key: match JSON against temporary_userpost_id, not against
     * the field name.
     */
    @SerializedName("temporary_userpost_id")
    private String temporaryPostId;
    /**
     * Camel-cased differently from its key, userpost_id.
     */
    @SerializedName("userpost_id")
    private String userPostId;
    /**
     * This is a primitive boolean, so a payload without is_mute reads as not muted.
     */
    @SerializedName("is_mute")
    private boolean mute;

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

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getBody() {
        return body;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTemporaryPostId() {
        return temporaryPostId;
    }

    public String getUserPostId() {
        return userPostId;
    }

    public boolean isMute() {
        return mute;
    }
}
