/*
 * The Retrofit declaration of the hotspots endpoint, resolved against RetrofitHelper's base URL.
 * It sends both credentials as form fields in a POST.
 */
package com.g.hubbub.retrofit.api;

import com.g.hubbub.retrofit.checkin.HotspotsResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The Wi-Fi hotspots that check the user in to a space, with the user's id and auth key.
 */
public interface CheckinAPI {
    @FormUrlEncoded
    @POST("hotspots.php")
    Call<HotspotsResponseModel> getHotspots(@Field("user_id") String userId, @Field("auth_key") String authKey);
}
