/*
 * A Gson model of a hub-post notification. SerializedName maps each snake_case JSON key to a
 * field, and getters expose every field except the profile picture URL. A key absent from the JSON
 * leaves its field null.
 */
package com.g.hubbub.items;

import com.google.gson.annotations.SerializedName;

/**
 * A post by another user at a hub.
 */
public class JoinNotification {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("hub_name")
    private String hubName;
    @SerializedName("body")
    private String body;
    @SerializedName("osm_id")
    private String osmId;
    @SerializedName("db_id")
    private String dbId;
    @SerializedName("userpost_id")
    private String userpostId;
    @SerializedName("hub_id")
    private String hubId;
    @SerializedName("hub_type")
    private String hubType;
    /**
     * Public and without a getter, unlike the other fields. Gson fills it through its annotation
     * in the same way.
     */
    @SerializedName("profile_pic_url")
    public String profilePicURL;

    public String getUserName() {
        return userName;
    }

    public String getHubName() {
        return hubName;
    }

    public String getBody() {
        return body;
    }

    /**
     * The getters spell "ID" in capitals while the fields spell "Id", so callers must use these
     * names.
     */
    public String getOsmID() {
        return osmId;
    }

    public String getDbID() {
        return dbId;
    }

    public String getUserpostID() {
        return userpostId;
    }

    public String getHubID() {
        return hubId;
    }

    public String getHubType() {
        return hubType;
    }
}
