/*
 * Gson fills success; an absent key leaves it at 0, so a caller testing for 1 treats the location
 * as not stored.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of update_location.php: success 1 when the location was stored.
 */
public class UpdateLocationResponseModel {
    @SerializedName("success")
    private int success;

    public int getSuccess() {
        return success;
    }
}
