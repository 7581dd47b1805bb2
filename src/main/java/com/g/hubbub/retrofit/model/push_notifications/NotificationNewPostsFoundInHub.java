/*
 * Gson fills the hub identity strings, the post count and the message from the keys in each
 * SerializedName. launchHubEventActivity copies hub_id, db_id, osm_id and hub_name into a Hub for
 * the hub screen.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Push payload of types 2 and 12, new posts at a hub; carried whole in the notifHub extra.
 */
public class NotificationNewPostsFoundInHub implements Serializable {

    @SerializedName("hub_id")
    private String hubId;
    @SerializedName("hub_name")
    private String hubName;
    @SerializedName("db_id")
    private String dbId;
    @SerializedName("osm_id")
    private String osmId;
    /**
     * Because this is an int, a push without new_post_count reads as 0 rather than null.
     */
    @SerializedName("new_post_count")
    private int newPostCount;
    @SerializedName("message")
    private String message;

    public String getHubId() {
        return hubId;
    }

    public String getHubName() {
        return hubName;
    }

    public String getDbId() {
        return dbId;
    }

    public String getOsmId() {
        return osmId;
    }

    public int getNewPostCount() {
        return newPostCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
