/*
 * Gson fills the public fields by key, and Parcelable lets a story pass between Android
 * components: writeToParcel flattens it and CREATOR rebuilds it through the Parcel constructor.
 * Both sides must handle the fields in the same order and with matching write and read calls, or
 * values land in the wrong fields. Getters and a few setters sit beside the public fields, so code
 * may use either.
 */
package com.g.hubbub.retrofit.model.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One story: a photo or video post (or neither) with its author, text, link and like counts.
 * isLiked and posts are boxed: null means unknown (like controls hidden) and no comments.
 */
public class HubStory implements Parcelable {

    @SerializedName("userpost_id")
    @Expose
    public String userpostId;
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("profile_pic_url")
    @Expose
    public String profilePicUrl;
    @SerializedName("body")
    @Expose
    public String body;
    @SerializedName("bio")
    @Expose
    public String bio;
    @SerializedName("www")
    @Expose
    public String www;
    @SerializedName("photo_url")
    @Expose
    public String photoUrl;
    @SerializedName("video_url")
    @Expose
    public String videoUrl;
    @SerializedName("thumbnail")
    @Expose
    public String thumbnail;
    @SerializedName("sponsor_story")
    @Expose
    public String sponsorStory;
    @SerializedName("is_liked")
    @Expose
    public Boolean isLiked;
    /**
     * A primitive, so a missing key gives false, just as a missing likes gives 0.
     */
    @SerializedName("likes_and_comments_disabled")
    @Expose
    public boolean likesAndCommentsDisabled;
    @SerializedName("likes")
    @Expose
    public int likes;
    @SerializedName("posts")
    @Expose
    public Integer posts;

    /**
     * Public no-argument constructor for code and for Gson; all fields start null, false or 0.
     */
    public HubStory() {
    }

    protected HubStory(Parcel in) {
        userpostId = in.readString();
        userId = in.readString();
        userName = in.readString();
        profilePicUrl = in.readString();
        body = in.readString();
        bio = in.readString();
        www = in.readString();
        photoUrl = in.readString();
        videoUrl = in.readString();
        thumbnail = in.readString();
        sponsorStory = in.readString();
        // readValue pairs with writeValue so that a null Boolean survives: a null isLiked is
        // written as a null marker and read back as null, where a single byte could not hold three
        // states.
        isLiked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The primitive boolean travels as one byte: true is written as 1 and false as 0, and any
        // non-zero byte reads back as true.
        likesAndCommentsDisabled = in.readByte() != 0;
        likes = in.readInt();
        posts = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userpostId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(profilePicUrl);
        dest.writeString(body);
        dest.writeString(bio);
        dest.writeString(www);
        dest.writeString(photoUrl);
        dest.writeString(videoUrl);
        dest.writeString(thumbnail);
        dest.writeString(sponsorStory);
        dest.writeValue(isLiked);
        dest.writeByte((byte) (likesAndCommentsDisabled ? 1 : 0));
        dest.writeInt(likes);
        dest.writeValue(posts);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild stories, and arrays of them,
     * from a parcel.
     */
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

    public String getUserpostId() {
        return userpostId;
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

    public String getBio() {
        return bio;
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

    /**
     * Boxes the argument, so after any call isLiked is never null again.
     */
    public void setLiked(boolean liked) {
        this.isLiked = liked;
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

    /**
     * May return null; unboxing the result into an int throws NullPointerException.
     */
    public Integer getPosts() {
        return posts;
    }
}
