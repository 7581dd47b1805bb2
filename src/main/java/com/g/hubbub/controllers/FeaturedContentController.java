/*
 * Fetches featured content with Retrofit through one lazily created shared controller and passes
 * the result to the caller's listener. onSuccess gets the body only when its success value equals
 * 1; a failed call or any other answer goes to onError.
 */
package com.g.hubbub.controllers;

import com.g.hubbub.retrofit.FeaturedContent;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.FeaturedContentAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedContentController {
    public static FeaturedContentController instance;

    /**
     * The first call creates the instance and each later call returns that same one.
     */
    public static FeaturedContentController getInstance(){
        if(instance==null){
            instance = new FeaturedContentController();
        }
        return instance;
    }

    public void getFeaturedContent(final FeaturedContentListener listener){
        FeaturedContentAPI api = RetrofitHelper.getRetrofit().create(FeaturedContentAPI.class);
        // The request always sends the same fixed string argument.
        Call<FeaturedContent> call = api.getContent("com.heyhub.homegroup");
        call.enqueue(new Callback<FeaturedContent>() {
            @Override
            public void onFailure(Call<FeaturedContent> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<FeaturedContent> call, Response<FeaturedContent> response) {
                // An exception thrown while checking the body or inside the listener is caught and
                // printed, and the listener gets no onError for it.
                try {
                    if (response != null && response.body() != null && response.body().getSuccess() != null
                            && response.body().getSuccess().equals(1)) {
                        listener.onSuccess(response.body());
                    } else {
                        listener.onError();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exactly one of the two methods is called for each getFeaturedContent request, unless the
     * exception handler above swallows an error.
     */
    public static interface FeaturedContentListener{
        void onSuccess(FeaturedContent featuredContent);
        void onError();
    }
}
