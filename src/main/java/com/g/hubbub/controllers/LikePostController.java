/*
 * Sends like and unlike requests for a post through Retrofit's PostAPI, each carrying the stored
 * user id and auth key from SettingsController. Both go through send, which queues the call
 * asynchronously and turns its outcome into exactly one listener callback.
 */
package com.g.hubbub.controllers;

import android.content.Context;

import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.PostAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Likes and unlikes a post on the server for the signed-in user.
 */
public class LikePostController {

    /**
     * The controller holds no state, so callers share nothing through it but this reference.
     */
    private static LikePostController instance;

    public interface LikePostListener {
        void onSuccess();

        void onError();
    }

    public static LikePostController getInstance() {
        if (instance == null) {
            instance = new LikePostController();
        }
        return instance;
    }

    public void likePost(Context context, String userPostId, LikePostListener listener) {
        send(api().likePost(SettingsController.getUserID(context), SettingsController.getAuthKey(context), userPostId), listener);
    }

    public void unlikePost(Context context, String userPostId, LikePostListener listener) {
        send(api().unlikePost(SettingsController.getUserID(context), SettingsController.getAuthKey(context), userPostId), listener);
    }

    private static PostAPI api() {
        // A new PostAPI proxy is created for each request from RetrofitHelper's Retrofit.
        return RetrofitHelper.getRetrofit().create(PostAPI.class);
    }

    /** Success only when the server answers success 1. */
    private static void send(Call<ReportResponseModel> call, LikePostListener listener) {
        call.enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                // Comparing with Integer.valueOf(1).equals keeps a null success from being
                // unboxed. For example, an HTTP error with no body and a body with success 0 both
                // end in onError.
                if (response.body() != null && Integer.valueOf(1).equals(response.body().getSuccess())) {
                    listener.onSuccess();
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                // Network failures and conversion errors arrive here and are reported the same way
                // as a rejected request.
                listener.onError();
            }
        });
    }
}
