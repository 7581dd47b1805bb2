package com.g.hubbub.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.g.hubbub.utils.NetworkHelper;

/**
 * Registered for connectivity changes; tells the app-wide listener whether the device is online.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static NetworkChangeListener connectivityListener;

    public interface NetworkChangeListener {
        void onNetworkConnectionChanged(boolean connected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityListener != null) {
            connectivityListener.onNetworkConnectionChanged(NetworkHelper.isOnline(context));
        }
    }
}
