package com.g.hubbub.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.controllers.SettingsController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's backend. The base URL is the setting "base_url" when one is stored,
 * else the service's own address.
 */
public class RetrofitHelper {

    public static final String BASE_URL = "https://service.example/app_api/";

    public static Retrofit getRetrofit() {
        String baseUrl = SettingsController.getAnyString(HubbubApplication.getInstance(), "base_url");
        return new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
