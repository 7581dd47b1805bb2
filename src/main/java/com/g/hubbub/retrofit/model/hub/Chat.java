/*
 * Gson fills the id, the name and the posts by their keys. setPosts swaps in another list, and
 * getPosts returns the stored list itself, so changes made through it alter the chat.
 */
package com.g.hubbub.retrofit.model.hub;

import com.g.hubbub.retrofit.model.community.Post;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A community chat with its posts.
 */
public class Chat {

    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("chat_name")
    private String chatName;
    @SerializedName("posts")
    private ArrayList<Post> posts;

    public String getChatId() {
        return chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }
}
