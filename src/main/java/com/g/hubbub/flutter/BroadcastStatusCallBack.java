/*
 * Holds the pending Dart call's result so that a subclass can answer it when the broadcast
 * arrives.
 */
package com.g.hubbub.flutter;

import io.flutter.plugin.common.MethodChannel;

/**
 * What the host does with the next order-status broadcast (push type 45) for the Dart call that
 * asked (checkOrderStatus): notifcationReceived gets the broadcast's payload, once.
 */
public abstract class BroadcastStatusCallBack {

    /**
     * The reply channel for that single call.
     */
    protected final MethodChannel.Result result;

    public BroadcastStatusCallBack(MethodChannel.Result result) {
        this.result = result;
    }

    public abstract void notifcationReceived(String data);
}
