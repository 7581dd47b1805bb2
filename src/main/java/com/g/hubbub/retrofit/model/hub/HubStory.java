package com.g.hubbub.retrofit.model.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One story of a hub: a photo or a video (or neither) with its author, text and like/comment
 * state. Handed to the story viewer as a Parcelable list.
 */
public class HubStory implements Parcelable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("userpost_id")
    private String userpostId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("profile_pic_url")
    private String profilePicUrl;
    @SerializedName("bio")
    private String bio;
    @SerializedName("body")
    private String body;
    @SerializedName("www")
    private String www;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("sponsor_story")
    private String sponsorStory;
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("likes_and_comments_disabled")
    private boolean likesAndCommentsDisabled;
    @SerializedName("likes")
    private int likes;
    @SerializedName("posts")
    private Integer posts;

    public HubStory() {
    }

    protected HubStory(Parcel in) {
        userId = in.readString();
        userpostId = in.readString();
        userName = in.readString();
        profilePicUrl = in.readString();
        bio = in.readString();
        body = in.readString();
        www = in.readString();
        photoUrl = in.readString();
        videoUrl = in.readString();
        thumbnail = in.readString();
        sponsorStory = in.readString();
        isLiked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        likesAndCommentsDisabled = in.readInt() != 0;
        likes = in.readInt();
        posts = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userpostId);
        dest.writeString(userName);
        dest.writeString(profilePicUrl);
        dest.writeString(bio);
        dest.writeString(body);
        dest.writeString(www);
        dest.writeString(photoUrl);
        dest.writeString(videoUrl);
        dest.writeString(thumbnail);
        dest.writeString(sponsorStory);
        dest.writeValue(isLiked);
        dest.writeInt(likesAndCommentsDisabled ? 1 : 0);
        dest.writeInt(likes);
        dest.writeValue(posts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HubStory> CREATOR = new Creator<HubStory>() {
        @Override
        public HubStory createFromParcel(Parcel in) {
            return new HubStory(in);
        }

        @Override
        public HubStory[] newArray(int size) {
            return new HubStory[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUserpostId() {
        return userpostId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getBio() {
        return bio;
    }

    public String getBody() {
        return body;
    }

    public String getWww() {
        return www;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSponsorStory() {
        return sponsorStory;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isLikesAndCommentsDisabled() {
        return likesAndCommentsDisabled;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public Integer getPosts() {
        return posts;
    }
}
