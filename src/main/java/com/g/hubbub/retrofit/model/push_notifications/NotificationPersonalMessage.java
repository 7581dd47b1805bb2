/*
 * Gson fills five strings from the keys in each SerializedName, and launchPrivateChatActivity
 * hands all of them to the conversation screen as extras. datetime and data_type stay raw strings
 * and are never parsed here; body is the only field that can be replaced after parsing.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 1, a personal message.
 */
public class NotificationPersonalMessage {

    @SerializedName("body")
    private String body;
    @SerializedName("sender_user_name")
    private String senderUserName;
    @SerializedName("sender_user_id")
    private String senderUserId;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("data_type")
    private String dataType;

    public String getBody() {
        return body;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDataType() {
        return dataType;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
