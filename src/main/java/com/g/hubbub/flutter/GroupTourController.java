/*
 * Wraps a single WifiController, created with the controller and handed out by getWifiController
 * to the code that joins a tour's network.
 */
package com.g.hubbub.flutter;

import android.content.Context;

import com.g.hubbub.flutterm.FlutterBridge;

import io.flutter.plugin.common.MethodChannel;

/**
 * Group tours run by the Flutter screens; the app's part is the Wi-Fi the tour's members join.
 * Creating, joining and ending a tour are Dart's (the channel calls for them do nothing here).
 */
public class GroupTourController {

    /**
     * The same instance is returned on every call, and it keeps no state.
     */
    private final WifiController wifiController = new WifiController();

    public GroupTourController(MethodChannel methodChannel, Context context, FlutterBridge flutterBridge) {
    }

    public WifiController getWifiController() {
        return wifiController;
    }
}
