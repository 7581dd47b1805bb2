/*
 * Both public calls read the stored user id and auth key, build a PostAPI from the shared Retrofit
 * instance and pass the call to send. send enqueues the call and returns at once, so callers get
 * no result and no callback.
 */
package com.g.hubbub.utils;

import android.content.Context;
import android.util.Log;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.PostAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Likes and unlikes a reply on the server; the lists change their rows before calling, so the
 * answer is only logged.
 */
public class PopReplyAPI {

    public static void setLikeReply(Context context, String replyId) {
        send(api().likeReply(SettingsController.getUserID(context), SettingsController.getAuthKey(context), replyId));
    }

    public static void setUnLikeReply(Context context, String replyId) {
        send(api().unlikeReply(SettingsController.getUserID(context), SettingsController.getAuthKey(context), replyId));
    }

    private static PostAPI api() {
        return RetrofitHelper.getRetrofit().create(PostAPI.class);
    }

    private static void send(Call<ReportResponseModel> call) {
        call.enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                // Only the body's message is logged; a reply without a body logs "no answer".
                Log.d("PopReplyAPI", response.body() == null ? "no answer" : response.body().getMessage());
            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                Log.d("PopReplyAPI", "failed " + t.getMessage());
            }
        });
    }
}
