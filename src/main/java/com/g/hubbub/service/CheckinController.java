package com.g.hubbub.service;

import android.content.Context;
import android.location.Location;

import com.g.hubbub.retrofit.storage.HubGeometry;

import java.util.List;

/**
 * Check-in to the hubs the user is in.
 */
public class CheckinController {

    private final Context context;

    public CheckinController(Context context) {
        this.context = context;
    }

    /**
     * Whether the location lies inside the geometry's polygon (even-odd rule); false for a null
     * location or a geometry without at least three corners.
     */
    public static boolean isLocationWithinBounds(Location location, HubGeometry geometry) {
        if (location == null || geometry == null) {
            return false;
        }
        List<double[]> polygon = geometry.getPolygon();
        if (polygon == null || polygon.size() < 3) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }
}
