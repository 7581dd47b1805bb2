package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Push payload of type 10, a story shared at a hub; carried whole in the notifHub extra.
 */
public class NotificationHubPosts implements Serializable {

    @SerializedName("hub_id")
    private String hubId;
    @SerializedName("hub_name")
    private String hubName;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("db_id")
    private String dbId;
    @SerializedName("osm_id")
    private String osmId;

    public String getHubId() {
        return hubId;
    }

    public String getHubName() {
        return hubName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDbId() {
        return dbId;
    }

    public String getOsmId() {
        return osmId;
    }
}
