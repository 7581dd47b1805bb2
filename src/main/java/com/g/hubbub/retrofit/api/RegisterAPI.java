/*
 * Retrofit generates the implementation; the returned Call does nothing until it is executed or
 * enqueued, and both values are sent as url-encoded form fields.
 */
package com.g.hubbub.retrofit.api;

import com.g.hubbub.retrofit.model.RegisterModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Logs the stored user in again with its user_id and auth_key; the reply is the registration.
 */
public interface RegisterAPI {
    @FormUrlEncoded
    @POST("login_temporary.php")
    Call<RegisterModel> loginTemporary(@Field("user_id") String userId, @Field("auth_key") String authKey);
}
