/*
 * Requests one page of replies for a message id, starting at the given offset and using the stored
 * user id and auth key. fetch only enqueues the Retrofit call and hands the raw reply to the
 * caller. getReplies wraps it and reduces the outcome to a list or a bare error.
 */
package com.g.hubbub.controllers;

import android.content.Context;

import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.PostAPI;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.community.RepliesResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the replies of a post (or of a reply) from the server, a page from the given offset.
 */
public class RepliesController {

    private static RepliesController instance;

    public interface GetRepliesListener {
        void onSuccess(List<Post> replies);

        void onError();
    }

    public static RepliesController getInstance() {
        if (instance == null) {
            instance = new RepliesController();
        }
        return instance;
    }

    public void getReplies(Context context, String messageId, int offset, GetRepliesListener listener) {
        fetch(context, messageId, offset, new Callback<RepliesResponseModel>() {
            @Override
            public void onResponse(Call<RepliesResponseModel> call, Response<RepliesResponseModel> response) {
                RepliesResponseModel body = response.body();
                // Integer.valueOf(1).equals avoids unboxing a null success; a reply that reports
                // success but has no replies list is still an error.
                if (body != null && Integer.valueOf(1).equals(body.success) && body.replies != null) {
                    listener.onSuccess(body.replies);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<RepliesResponseModel> call, Throwable t) {
                listener.onError();
            }
        });
    }

    /** The whole answer (the post with its page of replies), for the replies sheet. */
    public void fetch(Context context, String messageId, int offset, Callback<RepliesResponseModel> callback) {
        // The user id and auth key are read from preferences on every call, so they reflect any
        // login or logout done just before.
        RetrofitHelper.getRetrofit().create(PostAPI.class)
                .getReplies(SettingsController.getUserID(context), SettingsController.getAuthKey(context), messageId, offset)
                .enqueue(callback);
    }
}
