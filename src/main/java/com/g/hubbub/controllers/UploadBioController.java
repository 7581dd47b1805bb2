/*
 * Copies the fields of an edit-profile reply into SettingsController's preferences and requires a
 * user name before anything is stored.
 */
package com.g.hubbub.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.g.hubbub.retrofit.model.EditProfileResponse;

/**
 * Keeps the profile the user completed, so the app shows it without asking the server.
 */
public class UploadBioController {
    private static UploadBioController instance;

    public static UploadBioController getInstance() {
        if (instance == null) {
            instance = new UploadBioController();
        }
        return instance;
    }

    /**
     * Stores the name, picture and company the profile holds; true when it held a name, false
     * when there was nothing to keep.
     */
    public boolean cacheProfileCompleteData(EditProfileResponse profile, Context context) {
        // Without a name nothing is written, not even the picture or the company.
        if (TextUtils.isEmpty(profile.userName)) {
            return false;
        }
        // The name is stored under user_name, the key SettingsController.getUserName reads.
        SettingsController.setAnyString(context, "user_name", profile.userName);
        // An empty picture or company leaves the previously stored value as it is.
        if (!TextUtils.isEmpty(profile.profilePicUrl)) {
            SettingsController.setProfilePicURL(context, profile.profilePicUrl);
        }
        if (!TextUtils.isEmpty(profile.company)) {
            SettingsController.setAnyString(context, "company", profile.company);
        }
        return true;
    }
}
