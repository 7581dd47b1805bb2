/*
 * Every connectivity broadcast fans out two ways: to the single static NetworkChangeListener, if
 * one is set, and to every EventBus subscriber of WifiStateResult. Each call posts an event, so
 * subscribers get the current state on every broadcast, not only on transitions.
 */
package com.g.hubbub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.g.hubbub.utils.NetworkHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered for connectivity changes; tells the app-wide listener whether the device is online,
 * and posts a WifiStateResult saying whether it is on Wi-Fi.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * There is one listener for the whole app: setting it replaces the previous one, and null
     * turns the callback off.
     */
    public static NetworkChangeListener connectivityListener;

    public interface NetworkChangeListener {
        void onNetworkConnectionChanged(boolean connected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onNetworkConnectionChanged(NetworkHelper.isOnline(context));
        }
        EventBus.getDefault().post(new WifiStateResult(isOnWifi(context)));
    }

    private static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Wi-Fi means an active, connected network of TYPE_WIFI. A missing manager or no active
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
