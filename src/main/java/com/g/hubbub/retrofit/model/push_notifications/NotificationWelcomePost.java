package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 20, a welcome post.
 */
public class NotificationWelcomePost {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("push_message")
    private String pushMessage;

    public String getUserName() {
        return userName;
    }

    public String getPushMessage() {
        return pushMessage;
    }
}
