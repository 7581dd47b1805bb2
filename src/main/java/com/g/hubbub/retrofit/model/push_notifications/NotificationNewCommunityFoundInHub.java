/*
 * Holds the hub and community of a type-16 push exactly as Gson parsed them. Each private string
 * is filled from the snake_case key in its SerializedName, and with no setters the values come
 * only from parsing. A key missing from the JSON leaves its field null, so readers must allow for
 * that.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Push payload of type 16, a new community in a hub; carried whole in the notifHub extra.
 */
public class NotificationNewCommunityFoundInHub implements Serializable {

    @SerializedName("hub_id")
    private String hubId;
    @SerializedName("hub_name")
    private String hubName;
    @SerializedName("db_id")
    private String dbId;
    @SerializedName("osm_id")
    private String osmId;
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("community_name")
    private String communityName;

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

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }
}
