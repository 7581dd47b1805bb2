/*
 * Pushes numbered events to Dart. initEventChannel registers the channel and keeps the sink that
 * Dart supplies when it starts listening; each send wraps the code and its optional data in a map
 * and delivers it through that sink. initEventChannel must run before Dart can hear anything, and
 * a null data value reaches Dart as null under "data".
 */
package com.g.hubbub.utils;

import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends event codes (and their data) to Dart over the event channel "heyhub_event_channel".
 */
public class FlutterMessengerUtility {

    private EventChannel.EventSink eventSink;

    public void initEventChannel(FlutterEngine flutterEngine) {
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "heyhub_event_channel")
                .setStreamHandler(new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        eventSink = events;
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        eventSink = null;
                    }
                });
    }

    public void sendMessageToFlutter(int code) {
        sendMessageToFlutter(code, null);
    }

    /** Dropped while Dart is not listening; sent on the main thread as {code, data}. */
    public void sendMessageToFlutter(int code, Map<String, Object> data) {
        Map<String, Object> event = new HashMap<>();
        event.put("code", code);
        event.put("data", data);
        // The sink is checked when the posted task runs, not when the send is made, so a cancel in
        // between drops the event. Posting to the main looper also lets senders call from any
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventSink != null) {
                eventSink.success(event);
            }
        });
    }
}
