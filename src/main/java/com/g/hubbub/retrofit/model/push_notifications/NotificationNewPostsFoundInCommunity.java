package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 15, a new post in a community; parsed from the same JSON as the community Post.
 */
public class NotificationNewPostsFoundInCommunity {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("body")
    private String body;
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("community_name")
    private String communityName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getBody() {
        return body;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }
}
