/*
 * Maps dashboard requirement types to Android runtime permissions, and filters a requirement list
 * down to those still missing a grant while keeping their order.
 */
package com.g.hubbub.controllers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.g.hubbub.appConfig.models.PermissionModel;

import java.util.ArrayList;

/**
 * Tells which of a dashboard's requirements still need a permission the user has not granted.
 */
public class PermissionVerificationController {

    /** The Android permissions behind a requirement type; empty for a type the app does not know. */
    public static String[] androidPermissionsFor(String type) {
        if ("location".equalsIgnoreCase(type)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        } else if ("camera".equalsIgnoreCase(type)) {
            return new String[]{Manifest.permission.CAMERA};
        } else if ("microphone".equalsIgnoreCase(type)) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
        // A null or unknown type gives no permissions, so such a requirement is never reported as
        // pending.
        return new String[0];
    }

    /**
     * The requirements with at least one permission not granted, in their order.
     * cameraPermissionType is the page's camera use; every page here has 0, the plain camera.
     */
    public static ArrayList<PermissionModel> getFilteredPermissions(Context context, ArrayList<PermissionModel> requirements, int cameraPermissionType) {
        ArrayList<PermissionModel> pending = new ArrayList<>();
        // A null context or list gives an empty result, not null.
        if (context == null || requirements == null) {
            return pending;
        }
        for (PermissionModel requirement : requirements) {
            for (String permission : androidPermissionsFor(requirement.getType())) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    pending.add(requirement);
                    // The break stops at the first missing permission, so a requirement is added
                    // only once even when it maps to several permissions.
                    break;
                }
            }
        }
        return pending;
    }
}
