package com.g.hubbub.flutter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

/**
 * Waits for the next order-status broadcast (push type 45) and hands its payload to
 * notifcationReceived once, for the Dart call that asked (checkOrderStatus). Register it with
 * {@link #register(Context)}; it unregisters itself after the first broadcast.
 */
public abstract class BroadcastStatusCallBack extends BroadcastReceiver {

    public static final String ACTION_ORDER_STATUS = "com.heyhub.homegroup.notification.orderstatus";

    protected final MethodChannel.Result result;
    private boolean received;

    public BroadcastStatusCallBack(MethodChannel.Result result) {
        this.result = result;
    }

    public abstract void notifcationReceived(String data);

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_ORDER_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (received) {
            return;
        }
        received = true;
        context.unregisterReceiver(this);
        notifcationReceived(intent.getStringExtra("payload"));
    }
}
