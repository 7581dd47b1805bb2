/*
 * The outer class only namespaces Message, whose fields are all set once by the constructor and
 * have no setters. Gson maps it to and from JSON by the annotated keys.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Welcome posts of the Home tab.
 */
public class WelcomePostsModel {

    /**
     * One welcome post, as cached.
     */
    public static class Message {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("profile_pic_url")
        private String profilePicUrl;
        @SerializedName("userpost_id")
        private String userpostId;
        @SerializedName("body")
        private String body;
        @SerializedName("datetime")
        private String datetime;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("photo_url")
        private String photoUrl;
        @SerializedName("video_url")
        private String videoUrl;

        /**
         * The nine positional string arguments come in this order: user id, name, picture url,
         * post id, body, datetime, thumbnail, photo, video. A swapped pair compiles silently, and
         * the order differs from GetMessageConversationModel.Message.
         */
        public Message(String userId, String userName, String profilePicUrl, String userpostId, String body,
                       String datetime, String thumbnail, String photoUrl, String videoUrl) {
            this.userId = userId;
            this.userName = userName;
            this.profilePicUrl = profilePicUrl;
            this.userpostId = userpostId;
            this.body = body;
            this.datetime = datetime;
            this.thumbnail = thumbnail;
            this.photoUrl = photoUrl;
            this.videoUrl = videoUrl;
        }

        /**
         * Getters cover the author, the post id, the body and the datetime; the thumbnail, photo
         * and video fields have no getter.
         */
        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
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
    }
}
