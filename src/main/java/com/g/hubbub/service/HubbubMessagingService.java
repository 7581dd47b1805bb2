/*
 * Each message's data map goes straight to a new ProcessPushPayLoad, with this service as its
 * context, and is processed at once; nothing is filtered or queued here.
 */
package com.g.hubbub.service;

import androidx.annotation.NonNull;

import com.g.hubbub.controllers.SettingsController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the app's pushes and hands each one's data to ProcessPushPayLoad; keeps the messaging
 * token it is handed where SettingsController.getFcmID reads it.
 */
public class HubbubMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        new ProcessPushPayLoad(this, remoteMessage.getData()).processPayLoad();
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is stored under the "fcm_id" key each time the system hands over a new one.
        SettingsController.setAnyString(this, "fcm_id", token);
    }
}
