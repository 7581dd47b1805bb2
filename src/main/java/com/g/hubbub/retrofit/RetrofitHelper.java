/*
 * Builds the single Retrofit instance that every API interface in this package is created from.
 * The base URL is read from settings on each call, and a new instance replaces the old one only
 * when that URL differs. Gson converts the bodies.
 */
package com.g.hubbub.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.controllers.SettingsController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's backend. The base URL is the setting "base_url" when one is stored,
 * else the service's own address. Callbacks are delivered on the main thread, as Retrofit does on
 * a device, whatever the host.
 */
public class RetrofitHelper {

    public static final String BASE_URL = "https://service.example/app_api/";

    /**
     * Shared by all callers. It is replaced only inside the synchronized getRetrofit.
     */
    private static Retrofit retrofit;

    /** One Retrofit (and its HTTP client) per base URL, made again only when the setting changes. */
    public static synchronized Retrofit getRetrofit() {
        // Read on every call, so a changed setting takes effect on the next request without
        // restarting the app.
        String baseUrl = SettingsController.getAnyString(HubbubApplication.getInstance(), "base_url");
        if (baseUrl == null) {
            baseUrl = BASE_URL;
        }
        // Rebuilds when the current instance's base URL text differs from the stored setting.
        // Retrofit rejects a base URL that does not end in "/".
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
