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

    public String getUserName() {
        return userName;
    }

    public String getBody() {
        return body;
    }
}
