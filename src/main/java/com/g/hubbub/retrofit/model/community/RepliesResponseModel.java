/*
 * Callers read the public fields directly. The boxed success stays null rather than 0 when absent,
 * and the post and each reply share the Post type.
 */
package com.g.hubbub.retrofit.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the replies of a post: success (1 when given), the page, and the post itself.
 */
public class RepliesResponseModel {

    @SerializedName("success")
    public Integer success;
    @SerializedName("message")
    public String message;
    @SerializedName("post")
    public Post post;
    @SerializedName("replies")
    public List<Post> replies;
}
