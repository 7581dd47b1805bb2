/*
 * Static helpers around the system LocationManager: one checks that location is switched on, the
 * other picks the freshest cached fix without requesting a new one.
 */
package com.g.hubbub.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * The device's location services.
 */
public class LocationHandler {

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as location being off.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * The newest last-known fix of any provider; null when there is none. The caller holds the
     * location permissions.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            // Only enabled providers are asked, and each one returns its cached fix without
            // starting a new request.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time: with a GPS fix at 1000 ms and a network fix
                // at 3000 ms, the network fix is returned. A tie keeps the earlier provider.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }
}
