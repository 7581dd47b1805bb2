/*
 * Callers read the public fields directly, as there are no getters; a key missing from the reply
 * leaves its field null.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The profile Dart saved (UserUpdateProfile), as the server returned it.
 */
public class EditProfileResponse {

    @SerializedName("user_name")
    public String userName;

    @SerializedName("profile_pic_url")
    public String profilePicUrl;

    @SerializedName("company")
    public String company;
}
