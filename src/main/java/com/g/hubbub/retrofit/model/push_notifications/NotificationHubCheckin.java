/*
 * Gson reads push_message into the single field; an absent key leaves it null, and the setter lets
 * code replace the text.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 22, a hub check-in message.
 */
public class NotificationHubCheckin {

    @SerializedName("push_message")
    private String pushMessage;

    public String getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }
}
