package com.g.hubbub.service;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the app's pushes and hands each one's data to ProcessPushPayLoad.
 */
public class HubbubMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        new ProcessPushPayLoad(this, remoteMessage.getData()).processPayLoad();
    }
}
