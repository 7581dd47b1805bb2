/*
 * Gson maps the seven snake_case keys onto private strings and leaves null any key the JSON lacks.
 * Unlike the hub payloads, this class is not Serializable, so it cannot go into an Intent extra as
 * a whole object. body has the only setter, so it is the one value that can be replaced after
 * parsing; every other field keeps what the JSON held.
 */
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
    @SerializedName("userpost_id")
    private String userpostId;
    @SerializedName("temporary_userpost_id")
    private String temporaryUserpostId;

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

    public void setBody(String body) {
        this.body = body;
    }

    public String getUserpostId() {
        return userpostId;
    }

    public String getTemporaryUserpostId() {
        return temporaryUserpostId;
    }
}
