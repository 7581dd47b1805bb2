/*
 * Retrofit declarations of the post endpoints, each a form-encoded POST resolved against
 * RetrofitHelper's base URL. Every call except getReplies answers with a ReportResponseModel,
 * whose fields callers check for success. Posts are named by userpost_id, while replies carry
 * their own reply_id, so liking a reply goes through likeReply, not likePost.
 */
package com.g.hubbub.retrofit.api;

import com.g.hubbub.retrofit.model.community.RepliesResponseModel;
import com.g.hubbub.retrofit.model.ReportResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Likes of posts and replies, and the replies of a post, a page at a time. Every call carries the
 * caller's user_id and auth_key.
 */
public interface PostAPI {
    @FormUrlEncoded
    @POST("userpost_like.php")
    Call<ReportResponseModel> likePost(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                       @Field("userpost_id") String userpostId);

    @FormUrlEncoded
    @POST("userpost_unlike.php")
    Call<ReportResponseModel> unlikePost(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                         @Field("userpost_id") String userpostId);

    /**
     * offset is the number of replies already held. RepliesToPostFragment passes 0 for the first
     * page and then the size of its list, and it reads the post's reply count from the answer to
     * decide whether more pages remain.
     */
    @FormUrlEncoded
    @POST("userpost_replies.php")
    Call<RepliesResponseModel> getReplies(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                          @Field("userpost_id") String userpostId, @Field("offset") int offset);

    /**
     * Like and unlike a reply by its reply_id. The two calls are separate endpoints, so an unlike
     * is never sent as a second like.
     */
    @FormUrlEncoded
    @POST("reply_like.php")
    Call<ReportResponseModel> likeReply(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                        @Field("reply_id") String replyId);

    @FormUrlEncoded
    @POST("reply_unlike.php")
    Call<ReportResponseModel> unlikeReply(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                          @Field("reply_id") String replyId);

    // The Home tab's message menu: delete, pin or unpin ("pin"/"unpin") and react to a post.

    @FormUrlEncoded
    @POST("userpost_delete.php")
    Call<ReportResponseModel> deletePost(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                         @Field("userpost_id") String userpostId);

    /**
     * The action field carries "pin" or "unpin", so one endpoint serves both directions.
     */
    @FormUrlEncoded
    @POST("userpost_pin.php")
    Call<ReportResponseModel> pinPost(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                      @Field("userpost_id") String userpostId, @Field("action") String action);

    /**
     * added is written into the form as "true" or "false". It matches EmojiCallBack's
     * isAddedEmoji, which is false when the user takes back a reaction already given.
     */
    @FormUrlEncoded
    @POST("userpost_reaction.php")
    Call<ReportResponseModel> reactToPost(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                          @Field("userpost_id") String userpostId, @Field("emoji") String emoji,
                                          @Field("added") boolean added);
}
