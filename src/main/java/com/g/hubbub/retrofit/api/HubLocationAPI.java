/*
 * Retrofit declarations of two form-encoded POST endpoints, resolved against RetrofitHelper's base
 * URL. Every call carries the user id and the auth key as fields. The geometry call names the hub
 * by two ids, and the location call sends a latitude and longitude pair.
 */
package com.g.hubbub.retrofit.api;

import com.g.hubbub.retrofit.model.HubGeometryResponseModel;
import com.g.hubbub.retrofit.model.UpdateLocationResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A hub's geometries, and the user's location sent to the server; both with the user's id and
 * auth key.
 */
public interface HubLocationAPI {
    @FormUrlEncoded
    @POST("hub_geometry.php")
    Call<HubGeometryResponseModel> getHubGeometry(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                                  @Field("osm_id") String osmId, @Field("db_id") String dbId);

    /**
     * Retrofit writes each double into the form with its string form, so 51.5 is sent as "51.5".
     * The answer is parsed into UpdateLocationResponseModel.
     */
    @FormUrlEncoded
    @POST("update_location.php")
    Call<UpdateLocationResponseModel> updateLocation(@Field("user_id") String userId, @Field("auth_key") String authKey,
                                                     @Field("latitude") double latitude, @Field("longitude") double longitude);
}
