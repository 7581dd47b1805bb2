/*
 * Wraps one activity and a listener. checkAppPermissions either reports the granted case at once
 * or starts the system request, whose answer comes to the activity's onRequestPermissionsResult
 * with code 102, not to the listener. displayLocationSettingsRequest separately checks whether GPS
 * or network location is on, and sends the user to the system location settings when neither is.
 */
package com.g.hubbub.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The permissions the app itself needs while the dashboard shows: location, used to find the
 * places the user is in when Wi-Fi connects. Missing ones are asked for with request code 102,
 * whose answer the dashboard turns into displayLocationSettingsRequest.
 */
public class AppPermissionController {

    public static final int LOCATION_REQUEST_CODE = 102;

    public interface AppPermissionListener {
        void onPermissionGranted();

        void onPermissionsDenied();
    }

    private final Activity activity;
    private final AppPermissionListener listener;

    private AppPermissionController(Activity activity, AppPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static AppPermissionController getInstance(Activity activity, AppPermissionListener listener) {
        // Despite the name, each call builds a new controller, and nothing is shared between
        // callers.
        return new AppPermissionController(activity, listener);
    }

    /** Reports granted when the location permission is there, otherwise asks for it. */
    public void checkAppPermissions() {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Called synchronously when the permission is already granted; this class never calls
            // onPermissionsDenied.
            listener.onPermissionGranted();
        } else {
            // Asks only for fine location, and the listener hears nothing from this branch.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    /** Opens the location settings when no location provider is on. */
    public void displayLocationSettingsRequest() {
        if (activity == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off, so the settings screen opens.
        boolean on = locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!on) {
            // Started as a normal activity, not for a result, so returning from settings reports
            // nothing back.
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
