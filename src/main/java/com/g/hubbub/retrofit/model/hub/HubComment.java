/*
 * A comment is built either by Gson from the keys below or by the twelve-argument constructor; no
 * getters or setters exist.
 */
package com.g.hubbub.retrofit.model.hub;

import com.google.gson.annotations.SerializedName;

/**
 * A comment (admin broadcast or group message) of a hub, as cached per hub.
 */
public class HubComment {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("profile_pic_url")
    private String profilePicUrl;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("body")
    private String body;
    /**
     * body holds the text as sent; body_eng, body_fre and body_ger are separate keys, each null
     * when absent.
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

    /**
     * The positional arguments come in this order: user id, name, picture, datetime, comment id,
     * body, the three body variants, thumbnail, photo, video. All are strings, so a swap still
     * compiles.
     */
    public HubComment(String userId, String userName, String profilePicUrl, String datetime, String commentId,
                      String body, String bodyEng, String bodyFre, String bodyGer, String thumbnail,
                      String photoUrl, String videoUrl) {
        this.userId = userId;
        this.userName = userName;
        this.profilePicUrl = profilePicUrl;
        this.datetime = datetime;
        this.commentId = commentId;
        this.body = body;
        this.bodyEng = bodyEng;
        this.bodyFre = bodyFre;
        this.bodyGer = bodyGer;
        this.thumbnail = thumbnail;
        this.photoUrl = photoUrl;
        this.videoUrl = videoUrl;
    }
}
