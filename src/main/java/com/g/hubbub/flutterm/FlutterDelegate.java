package com.g.hubbub.flutterm;

import com.g.hubbub.utils.FlutterMessengerUtility;

/**
 * The app's side of the Flutter screens.
 */
public interface FlutterDelegate {

    FlutterMessengerUtility getFlutterMessengerUtility();

    /** Drops the Flutter screens stacked in the dashboard's container. */
    void clearBackStack();
}
