/*
 * Bridges two local broadcasts to a Dart event stream. The receiver forwards each broadcast as a
 * boolean, and initHubDimensionCheckEventChannel supplies the sink it writes to. The two parts
 * work independently, so broadcasts that arrive before Dart listens are dropped, not queued.
 * onStart and onStop must be called in pairs; both use the same receiver field, which is why it is
 * created once per instance.
 */
package com.g.hubbub.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

/**
 * Tells Dart, on the event channel "hub_dimension_check", when the user comes into a linked hub's
 * area (true) or leaves it (false): the addLinkedHubsToDashboard / removeLinkedHubsFromDashboard
 * broadcasts, received between onStart and onStop.
 */
public class HubDimensionCheckEventHandler {

    private EventChannel.EventSink eventSink;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (eventSink != null) {
                // The filter admits only the two actions, so any action here other than
                // addLinkedHubsToDashboard must be removeLinkedHubsFromDashboard, and it sends
                // false.
                eventSink.success("addLinkedHubsToDashboard".equals(intent.getAction()));
            }
        }
    };

    public void initHubDimensionCheckEventChannel(FlutterEngine flutterEngine, Context context) {
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "hub_dimension_check")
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

    public void onStart(Context context) {
        IntentFilter filter = new IntentFilter("addLinkedHubsToDashboard");
        filter.addAction("removeLinkedHubsFromDashboard");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void onStop(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
