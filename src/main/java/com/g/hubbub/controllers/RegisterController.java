/*
 * Sends the temporary login request for a stored user id and auth key and, on success, writes the
 * returned registration into SettingsController's preferences before telling the listener. The
 * request runs asynchronously through Retrofit, and each call ends in one listener callback,
 * either onSuccess or onError. cacheRegistrationData is public and can also be called directly
 * with any RegisterModel.
 */
package com.g.hubbub.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.RegisterAPI;
import com.g.hubbub.retrofit.model.RegisterModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the stored user in again and caches the registration the server returns.
 */
public class RegisterController {
    private static RegisterController instance;

    /**
     * Created on first use and then reused by every caller.
     */
    public static RegisterController getInstance() {
        if (instance == null) {
            instance = new RegisterController();
        }
        return instance;
    }

    /**
     * On a reply with success 1 the registration is cached and onSuccess runs; otherwise onError
     * gets the reply's error_code (1: the user must be logged out) and message, the HTTP status
     * when there is no reply body, or -1 when the server could not be reached. Retrofit delivers
     * both on the main thread.
     */
    public void login_temporary(final Context context, String userId, String authKey, final TemporaryLoginListener listener) {
        RegisterAPI api = RetrofitHelper.getRetrofit().create(RegisterAPI.class);
        api.loginTemporary(userId, authKey).enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                RegisterModel model = response.body();
                // getSuccess returns a boxed value, so the null test comes first to keep the == 1
                // unboxing from throwing; a body without success counts as an error.
                if (model != null && model.getSuccess() != null && model.getSuccess() == 1) {
                    cacheRegistrationData(context, model);
                    listener.onSuccess();
                } else if (model != null) {
                    // A missing error_code is reported as 0; for example, a body with success 0
                    // and no code gives onError(0, message).
                    listener.onError(model.getErrorCode() != null ? model.getErrorCode() : 0, model.getMessage());
                } else {
                    listener.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {
                listener.onError(-1, t.getMessage());
            }
        });
    }

    /**
     * Stores the user's id and auth key (when the model carries them), the dashboards and the
     * dashboard tabs, and for the Flutter screens the network id, help desks and locations.
     */
    public void cacheRegistrationData(Context context, RegisterModel model) {
        // Empty ids or keys never overwrite the stored ones, so a reply without a user keeps the
        // current login.
        if (model.getUser() != null) {
            if (!TextUtils.isEmpty(model.getUser().getUserId())) {
                SettingsController.setUserID(context, model.getUser().getUserId());
            }
            if (!TextUtils.isEmpty(model.getUser().getAuthKey())) {
                SettingsController.setAuthKey(context, model.getUser().getAuthKey());
            }
        }
        // These are written whatever the reply holds; null tabs, dashboards or network id reach
        // putString as null, which removes the stored key.
        SettingsController.setDashboardItems(context, model.getDashboard());
        SettingsController.setDashboardTabs(context, model.getDashboardTabs());
        SettingsController.setAnyString(context, "network_id", model.getNetworkId());
        // Gson turns a null list into the text null, so absent help desks and locations are stored
        // as that text rather than removed.
        SettingsController.setAnyString(context, "helpdesks", new Gson().toJson(model.getHelpDesks()));
        SettingsController.setAnyString(context, "available_locations", new Gson().toJson(model.getAvailableLocations()));
    }

    public interface TemporaryLoginListener {
        void onSuccess();

        void onError(int responseCode, String message);
    }
}
