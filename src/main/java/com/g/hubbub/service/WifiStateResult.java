/*
 * An immutable event: the Wi-Fi flag is fixed at construction and only read afterwards.
 */
package com.g.hubbub.service;

/**
 * EventBus event posted by NetworkChangeReceiver when the device's Wi-Fi connection changes.
 */
public class WifiStateResult {

    private final boolean connectedToWifi;

    public WifiStateResult(boolean connectedToWifi) {
        this.connectedToWifi = connectedToWifi;
    }

    public boolean isConnectedToWifi() {
        return connectedToWifi;
    }
}
