/*
 * Gson builds one instance per geometry object, reading polygon as a list of number arrays and
 * linked_hub as a nested Hub.
 */
package com.g.hubbub.retrofit.storage;

import com.g.hubbub.retrofit.model.hub.Hub;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One area of a hub: a polygon of [latitude, longitude] corners, and the hub it links to, if any.
 */
public class HubGeometry {
    /**
     * isLocationWithinBounds joins the last corner to the first itself, so the list need not
     * repeat its starting corner.
     */
    @SerializedName("polygon")
    private ArrayList<double[]> polygon;
    @SerializedName("linked_hub")
    private Hub linkedHub;

    public ArrayList<double[]> getPolygon() {
        return polygon;
    }

    public Hub getLinkedHub() {
        return linkedHub;
    }
}
