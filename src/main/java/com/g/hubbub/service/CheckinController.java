/*
 * Two ways to place the user: a static point-in-polygon test against a hub's geometry, and a Wi-Fi
 * check that compares nearby access points with the check-in hotspots. The Wi-Fi path reads the
 * scan, asks the server for a fresh hotspot list, then matches against whatever list
 * SettingsController holds. That means a failed request still checks in from the stored hotspots.
 * Only the context is kept; it serves system services, settings and broadcasts.
 */
package com.g.hubbub.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.CheckinAPI;
import com.g.hubbub.retrofit.checkin.Hotspot;
import com.g.hubbub.retrofit.checkin.HotspotsResponseModel;
import com.g.hubbub.retrofit.storage.HubGeometry;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        // Fewer than three corners enclose no area, so such a geometry contains nothing.
        if (polygon == null || polygon.size() < 3) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        boolean inside = false;
        // j trails i by one and starts at the last corner. The edges visited are therefore (last,
        // first), (first, second) and so on, which closes the ring without a repeated corner.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            // Even-odd ray test along the latitude axis. An edge counts when its ends lie on
            // opposite sides of the point's longitude and it crosses that longitude at a latitude
            // above the point. The first check guarantees b[1] differs from a[1], so the division
            // never divides by zero. Example: corners [0,0],[0,10],[10,10],[10,0] and point (5,5).
            // Only the edge [10,0]-[10,10] counts, crossing at latitude 10 > 5, so inside flips
            // once to true.
            if ((a[1] > lng) != (b[1] > lng) && lat < (b[0] - a[0]) * (lng - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Matches the system's latest Wi-Fi scan results against the check-in hotspots, fetched anew
     * from the server (and stored), or the stored ones when the server can't be had. The first
     * hotspot whose BSSID is in range checks the user in to its space and sends the local
     * user_check_in broadcast, as a check-in push does.
     */
    public void checkScanResults() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager == null ? null : wifiManager.getScanResults();
        // With no scan results there is nothing to match, so the server is not asked for hotspots
        // at all.
        if (scanResults == null || scanResults.isEmpty()) {
            return;
        }
        CheckinAPI api = RetrofitHelper.getRetrofit().create(CheckinAPI.class);
        // The request is asynchronous; scanResults is captured now and matched later in whichever
        // callback runs.
        api.getHotspots(SettingsController.getUserID(context), SettingsController.getAuthKey(context))
                .enqueue(new Callback<HotspotsResponseModel>() {
                    @Override
                    public void onResponse(Call<HotspotsResponseModel> call, Response<HotspotsResponseModel> response) {
                        HotspotsResponseModel body = response.body();
                        // Only a success of 1 that comes with a hotspot list replaces the stored
                        // list; any other reply keeps the previous one.
                        if (body != null && body.getSuccess() == 1 && body.getHotspots() != null) {
                            SettingsController.setHotspots(context, body.getHotspots());
                        }
                        // Reading back from settings gives both callbacks one source: the fresh
                        // list when it was just stored, else the last stored list.
                        checkInAtHotspotInRange(scanResults, SettingsController.getHotspots(context));
                    }

                    @Override
                    public void onFailure(Call<HotspotsResponseModel> call, Throwable t) {
                        checkInAtHotspotInRange(scanResults, SettingsController.getHotspots(context));
                    }
                });
    }

    /**
     * Hotspots are tried in list order, so when several are in range the first in the stored list
     * wins.
     */
    private void checkInAtHotspotInRange(List<ScanResult> scanResults, List<Hotspot> hotspots) {
        for (Hotspot hotspot : hotspots) {
            for (ScanResult scanResult : scanResults) {
                // BSSIDs are compared without regard to case, so the same address matches in upper
                // or lower case. Hotspots without a BSSID are skipped.
                if (hotspot.getBSSID() != null && hotspot.getBSSID().equalsIgnoreCase(scanResult.BSSID)) {
                    SettingsController.setUserAsCheckedIn(hotspot.getSpaceName(), hotspot.getSpaceID(), context);
                    Intent intent = new Intent("user_check_in");
                    intent.putExtra("user_status", true);
                    intent.putExtra("space_id", hotspot.getSpaceID());
                    intent.putExtra("space_name", hotspot.getSpaceName());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Returning after the first match checks in and broadcasts at most once per
                    // scan.
                    return;
                }
            }
        }
    }
}
