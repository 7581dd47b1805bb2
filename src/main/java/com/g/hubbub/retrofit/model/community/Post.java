package com.g.hubbub.retrofit.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * A post of a community chat.
 */
public class Post {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("body")
    private String body;
    @SerializedName("userpost_id")
    private String userpostId;
    @SerializedName("temporary_userpost_id")
    private String temporaryUserpostId;

    public String getUserName() {
        return userName;
    }

    public String getBody() {
        return body;
    }

    public String getUserpostId() {
        return userpostId;
    }

    public String getTemporaryUserpostId() {
        return temporaryUserpostId;
    }
}
