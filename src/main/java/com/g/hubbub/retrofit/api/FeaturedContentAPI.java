/*
 * The Retrofit declaration of the featured-content endpoint. It sends the package name as a single
 * form field in a POST, resolved against RetrofitHelper's base URL.
 */
package com.g.hubbub.retrofit.api;

import com.g.hubbub.retrofit.FeaturedContent;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts the app's package name; the reply holds success and the featured stories.
 */
public interface FeaturedContentAPI {
    @FormUrlEncoded
    @POST("featured_content.php")
    Call<FeaturedContent> getContent(@Field("app_package") String appPackage);
}
