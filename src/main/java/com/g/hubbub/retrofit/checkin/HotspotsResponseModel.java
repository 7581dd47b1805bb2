/*
 * Gson fills this holder from the reply; when a key is absent, success stays 0 and hotspots stays
 * null, so callers should check both.
 */
package com.g.hubbub.retrofit.checkin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of hotspots.php: success 1 with the check-in hotspots.
 */
public class HotspotsResponseModel {
    @SerializedName("success")
    private int success;
    @SerializedName("hotspots")
    private ArrayList<Hotspot> hotspots;

    public int getSuccess() {
        return success;
    }

    public ArrayList<Hotspot> getHotspots() {
        return hotspots;
    }
}
