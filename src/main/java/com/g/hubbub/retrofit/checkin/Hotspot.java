/*
 * Holds one record parsed from JSON: a BSSID and an SSID, a latitude and longitude, and the id and
 * name of a space. Each field maps to its JSON key through @SerializedName. The getter and setter
 * pairs read and write the same public fields, so code that uses the fields directly sees the same
 * state.
 */
package com.g.hubbub.retrofit.checkin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hotspot {

    @SerializedName("BSSID")
    @Expose
    public String bssid;
    /**
     * Primitive doubles, so a missing lat or lng key leaves 0.0, the same value as a real point at
     * latitude 0 or longitude 0.
     */
    @SerializedName("lat")
    @Expose
    public double lat;
    @SerializedName("lng")
    @Expose
    public double lng;
    @SerializedName("SSID")
    @Expose
    public String ssid;
    @SerializedName("space_id")
    @Expose
    public String spaceId;
    @SerializedName("space_name")
    @Expose
    public String spaceName;

    public String getBSSID() {
        return bssid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getSSID() {
        return ssid;
    }

    public String getSpaceID() {
        return spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setBSSID(String bssid) {
        this.bssid = bssid;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public void setSpaceID(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}
