package com.g.hubbub.retrofit.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hotspot {

    @SerializedName("BSSID")
    @Expose
    public String bSSID;
    /**
     * lat and lng are primitives, so a missing key leaves 0.0 rather than null. A missing
     * coordinate cannot be told apart from a real zero.
     */
    @SerializedName("lat")
    @Expose
    public double lat;
    @SerializedName("lng")
    @Expose
    public double lng;
    @SerializedName("SSID")
    @Expose
    public String sSID;
    @SerializedName("space_id")
    @Expose
    public String space_id;
    @SerializedName("space_name")
    @Expose
    public String space_name;

    public String getBSSID() {
        return bSSID;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getSSID() {
        return sSID;
    }

    public String getSpaceID() {
        return space_id;
    }

    public String getSpaceName() {
        return space_name;
    }

    public void setBSSID(String bSSID) {
        this.bSSID = bSSID;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSSID(String sSID) {
        this.sSID = sSID;
    }

    public void setSpaceID(String space_id) {
        this.space_id = space_id;
    }

    public void setSpaceName(String space_name) {
        this.space_name = space_name;
    }
}
