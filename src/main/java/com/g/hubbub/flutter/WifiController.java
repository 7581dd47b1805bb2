/*
 * Sends the user to the system Wi-Fi picker, where the joining happens.
 */
package com.g.hubbub.flutter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi for group tours: the user joins the tour's network through the system's picker.
 */
public class WifiController {

    public void pickWiFiNetwork(Context context) {
        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
        // Lets startActivity work from a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
