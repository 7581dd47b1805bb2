/*
 * The fields are public and also have getters; @Expose keeps them when Gson is built to skip
 * fields that lack that annotation.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Entry of the register response (key "user"): the registered user's id and auth key.
 */
public class User {

    @SerializedName("user_id")
    @Expose
    public String userId;

    @SerializedName("auth_key")
    @Expose
    public String authKey;

    public String getUserId() {
        return userId;
    }

    public String getAuthKey() {
        return authKey;
    }
}
