/*
 * Gson fills both fields from the keys conversation_id and title; with no setters or constructor,
 * they are set only by deserialization.
 */
package com.g.hubbub.flutterm;

import com.google.gson.annotations.SerializedName;

/**
 * A private conversation as Dart sends it (openPrivateChat).
 */
public class ConversationModel {

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("title")
    private String title;

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }
}
