/*
 * Gson fills every field by its annotated key, and the class itself offers only getters, so a
 * parsed Post is not changed through its own methods. The replies of a post use this same type.
 */
package com.g.hubbub.retrofit.model.community;

import com.google.gson.annotations.SerializedName;

/**
 * A community post or a reply to one, as the server sends it.
 */
public class Post {

    @SerializedName("userpost_id")
    private String userpostId;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("profile_pic_url")
    private String profilePicUrl;
    @SerializedName("body")
    private String body;
    @SerializedName("photo_url")
    private String photoUrl;
    /**
     * The key here is thumbnail_url, while HubStory and the message models use thumbnail, so each
     * model must match its own reply.
     */
    @SerializedName("thumbnail_url")
    private String thumbnailURL;
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * File url and file name come as two separate keys; either one can be null without the other.
     */
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("file_name")
    private String fileName;
    /**
     * liked, likes and posts are boxed, so an absent key leaves them null, and unboxing a getter's
     * result into a primitive then throws NullPointerException.
     */
    @SerializedName("liked")
    private Boolean liked;
    @SerializedName("likes")
    private Integer likes;
    @SerializedName("posts")
    private Integer posts;
    /**
     * Parsed like the other ids; null when the server omits the key.
     */
    @SerializedName("temporary_userpost_id")
    private String temporaryUserpostId;

    public String getUserpostId() {
        return userpostId;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getBody() {
        return body;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public Boolean getLiked() {
        return liked;
    }

    public Integer getLikes() {
        return likes;
    }

    public Integer getPosts() {
        return posts;
    }

    public String getTemporaryUserpostId() {
        return temporaryUserpostId;
    }
}
