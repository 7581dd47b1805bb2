/*
 * Gson fills message and user_id from the payload. message has a setter, so its text can be
 * replaced after parsing, while user_id stays as sent.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 13, a prompt to view a user's profile.
 */
public class NotificationViewPublicProfile {

    @SerializedName("message")
    private String message;
    @SerializedName("user_id")
    private String userId;

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
