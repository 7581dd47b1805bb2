/*
 * Gson fills the reply; success stays 0 and geometries stays null when their keys are missing.
 * Each entry is the HubGeometry type from the storage package.
 */
package com.g.hubbub.retrofit.model;

import com.g.hubbub.retrofit.storage.HubGeometry;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of hub_geometry.php: success 1 with the hub's geometries.
 */
public class HubGeometryResponseModel {
    @SerializedName("success")
    private int success;
    @SerializedName("geometries")
    private ArrayList<HubGeometry> geometries;

    public int getSuccess() {
        return success;
    }

    public ArrayList<HubGeometry> getGeometries() {
        return geometries;
    }
}
