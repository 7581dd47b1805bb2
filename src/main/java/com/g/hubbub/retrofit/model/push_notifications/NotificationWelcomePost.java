/*
 * Gson fills ten strings from the keys in each SerializedName and leaves null any key the push
 * lacks. The class carries the sender, the post and its media links. push_message is the single
 * field that can be changed after parsing.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 20, a welcome post.
 */
public class NotificationWelcomePost {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("push_message")
    private String pushMessage;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("profile_pic_url")
    private String profilePicUrl;
    /**
     * The post id sits under userpost_id, the same key the type-15 and type-4 payloads use.
     */
    @SerializedName("userpost_id")
    private String userpostId;
    @SerializedName("body")
    private String body;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * photo_url, video_url and thumbnail are independent of each other; any mix of them may be
     * null.
     */
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("video_url")
    private String videoUrl;

    public String getUserName() {
        return userName;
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

    public String getUserpostId() {
        return userpostId;
    }

    public String getBody() {
        return body;
    }

    public String getDatetime() {
        return datetime;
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
