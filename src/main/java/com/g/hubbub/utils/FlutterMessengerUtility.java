package com.g.hubbub.utils;

/**
 * Sends event codes to Dart over the Flutter event channel.
 */
public class FlutterMessengerUtility {

    /**
     * The event channel is set up with the Flutter engine (the Flutter bridge issue); until then
     * there is no listener to send to.
     */
    public void sendMessageToFlutter(int code) {
    }
}
