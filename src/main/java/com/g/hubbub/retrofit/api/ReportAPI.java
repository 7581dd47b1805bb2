/*
 * Declares two Retrofit form-encoded POST calls, one reporting a user post and one reporting a
 * user. Each sends the caller's user_id and auth_key with the target's id, and returns an
 * unexecuted Call that must be executed or enqueued to get a ReportResponseModel.
 */
package com.g.hubbub.retrofit.api;

import com.g.hubbub.retrofit.model.ReportResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportAPI {
    @FormUrlEncoded
    @POST("userpost_report.php")
    Call<ReportResponseModel> reportContent(@Field("user_id") String userId,
                                            @Field("auth_key") String authKey, @Field("userpost_id") String userpostId);

    @FormUrlEncoded
    @POST("report_user.php")
    Call<ReportResponseModel> reportUser(@Field("user_id") String userId,
                                         @Field("auth_key") String authKey, @Field("report_user_id") String reportUserId);
}
