package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Entry of the register response (key "available_locations"); cached as Gson writes it back, for
 * Dart's locationData.
 */
public class AvailableLocation {

    @SerializedName("location_id")
    @Expose
    public String locationId;

    @SerializedName("location_name")
    @Expose
    public String locationName;
}
