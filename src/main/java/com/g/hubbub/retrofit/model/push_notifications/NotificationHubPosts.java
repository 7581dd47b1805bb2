/*
 * Gson fills eight string fields from the push payload, and Serializable lets the whole object
 * travel inside an Intent extra through Java serialization. The fields have getters only, so the
 * object keeps its parsed values.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Push payload of type 10, a story shared at a hub; carried whole in the notifHub extra.
 */
public class NotificationHubPosts implements Serializable {

    /**
     * Hub id, db id and osm id are three separate identifiers, each kept as a string.
     */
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
    @SerializedName("photo_url")
    private String photoUrl;
    /**
     * The key here is thumbnail_url, while the admin broadcast payload uses thumbnail.
     */
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("video_url")
    private String videoUrl;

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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
