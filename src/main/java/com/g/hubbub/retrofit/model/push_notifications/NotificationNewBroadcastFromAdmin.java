/*
 * Gson fills the payload: the hub identity fields, push_message, and a comment's fields under the
 * same keys HubComment uses. Only push_message has a setter, so code can replace the display text
 * while everything else stays as parsed. Unlike NotificationHubPosts, it does not implement
 * Serializable.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 17, an announcement from a hub admin.
 */
public class NotificationNewBroadcastFromAdmin {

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
    @SerializedName("push_message")
    private String pushMessage;
    /**
     * From user_id on, the keys are a subset of HubComment's: there is no comment_id, and
     * user_name sits above with the hub fields.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("profile_pic_url")
    private String profilePicUrl;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("body")
    private String body;
    /**
     * The body and its three language variants each map to their own key and are null when the
     * payload omits them.
     */
    @SerializedName("body_eng")
    private String bodyEng;
    @SerializedName("body_fre")
    private String bodyFre;
    @SerializedName("body_ger")
    private String bodyGer;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("photo_url")
    private String photoUrl;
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

    public String getPushMessage() {
        return pushMessage;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getBody() {
        return body;
    }

    public String getBodyEng() {
        return bodyEng;
    }

    public String getBodyFre() {
        return bodyFre;
    }

    public String getBodyGer() {
        return bodyGer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
