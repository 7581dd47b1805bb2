/*
 * The outer class only namespaces the nested Message, which Gson reads and writes through its
 * annotated fields. Code builds a message with the twelve-argument constructor and then attaches
 * post ids through the two setters, because the constructor takes none.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Messages of a private conversation.
 */
public class GetMessageConversationModel {

    /**
     * One message of a private conversation, as cached per conversation.
     */
    public static class Message {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("datetime")
        private String datetime;
        @SerializedName("message_id")
        private String messageId;
        @SerializedName("reply_to")
        private String replyTo;
        @SerializedName("reactions")
        private ArrayList<String> reactions;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("profile_pic_url")
        private String profilePicUrl;
        @SerializedName("video_url")
        private String videoUrl;
        @SerializedName("body")
        private String body;
        /**
         * The JSON key is is_read; an absent key leaves the field false.
         */
        @SerializedName("is_read")
        private boolean read;
        @SerializedName("photo_url")
        private String photoUrl;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("temporary_userpost_id")
        private String temporaryUserpostId;
        @SerializedName("userpost_id")
        private String userpostId;

        /**
         * The arguments are positional and mostly strings, so a swapped pair still compiles, and
         * the order differs from that of WelcomePostsModel.Message. The reactions list is stored
         * as given, so later changes the caller makes to it show up in this message.
         */
        public Message(String userId, String datetime, String messageId, String replyTo, ArrayList<String> reactions,
                       String userName, String profilePicUrl, String videoUrl, String body, boolean read,
                       String photoUrl, String thumbnail) {
            this.userId = userId;
            this.datetime = datetime;
            this.messageId = messageId;
            this.replyTo = replyTo;
            this.reactions = reactions;
            this.userName = userName;
            this.profilePicUrl = profilePicUrl;
            this.videoUrl = videoUrl;
            this.body = body;
            this.read = read;
            this.photoUrl = photoUrl;
            this.thumbnail = thumbnail;
        }

        /**
         * The constructor leaves this null; only this setter or Gson fills it, and the same holds
         * for userpostId below.
         */
        public void setTemporaryUserpostId(String temporaryUserpostId) {
            this.temporaryUserpostId = temporaryUserpostId;
        }

        public void setUserpostId(String userpostId) {
            this.userpostId = userpostId;
        }
    }
}
