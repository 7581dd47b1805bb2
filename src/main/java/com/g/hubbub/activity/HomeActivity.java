/*
 * Hosts the home screen: it lays out activity_home, binds the main Flutter delegate to itself, and
 * keeps one IntroMainDashboard fragment in dashboardContainer. A notification's screen opens in
 * onPostCreate, which runs after onCreate and onStart, so the dashboard field has been set by
 * then. While the activity is resumed it listens for connectivity changes and Wi-Fi scan results.
 * Permission results and back presses are forwarded to the dashboard.
 */
package com.g.hubbub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.g.hubbub.AppInto.IntroMainDashboard;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.flutter.utils.FlutterUtils;
import com.g.hubbub.service.NetworkChangeReceiver;
import com.g.hubbub.service.PushNotificationsBackgroundService;

/**
 * Hosts the dashboard (IntroMainDashboard), its Flutter screens (the main Flutter delegate) and the
 * web view that shows an item that is not one of its tabs. A tapped notification's screen
 * (SCREEN_TYPE, with its "data") opens over the dashboard.
 */
public class HomeActivity extends FlutterHostActivity {

    private IntroMainDashboard dashboard;
    private WebView webView;
    /**
     * Registered in onResume and unregistered in onPause, like wifiScanReceiver, so both listen
     * only while the activity is in the foreground.
     */
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    /** New Wi-Fi scan results run the check-in scan (a manifest receiver no longer gets them from API 26). */
    private final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new intent carries only the WIFI_RESULTS_UPDATED flag; the work itself is queued
            // to PushNotificationsBackgroundService.
            PushNotificationsBackgroundService.enqueueWork(context, new Intent().putExtra("WIFI_RESULTS_UPDATED", true));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        flutterDelegate = HubbubApplication.getInstance().getFlutterDelegate();
        flutterDelegate.initEngineAndMethodChannel(this, FlutterUtils.getFlutterBridge());
        webView = findViewById(R.id.webView);
        // After recreation the fragment manager restores the dashboard itself, and adding a new
        // one would stack a second fragment. The restored instance is looked up by its container
        // id instead.
        if (savedInstanceState == null) {
            dashboard = new IntroMainDashboard();
            getSupportFragmentManager().beginTransaction().add(R.id.dashboardContainer, dashboard).commit();
        } else {
            dashboard = (IntroMainDashboard) getSupportFragmentManager().findFragmentById(R.id.dashboardContainer);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The data extra may be null when the notification had none, and it is passed on as is.
        String screen = getIntent().getStringExtra("SCREEN_TYPE");
        if (!TextUtils.isEmpty(screen)) {
            dashboard.NavigateToFlutterScreen(screen, getIntent().getStringExtra("data"), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(wifiScanReceiver);
    }

    public void showWebView(String url) {
        // showWebView and hideWebView only change visibility, so the last loaded page stays in the
        // web view while it is hidden.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    /** The location request the dashboard makes through this activity comes back to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // dashboard is null if no fragment was found in the container after recreation; the result
        // then reaches only the activity's own handling.
        if (dashboard != null) {
            dashboard.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // When the dashboard is missing or no longer attached, the default back behaviour applies;
        // otherwise the dashboard decides what back does.
        if (dashboard == null || !dashboard.isAdded()) {
            super.onBackPressed();
        } else {
            dashboard.backPressed();
        }
    }
}
