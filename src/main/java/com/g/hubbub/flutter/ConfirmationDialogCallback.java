/*
 * A subclass supplies what each button does and answers Dart through the stored Result.
 */
package com.g.hubbub.flutter;

import io.flutter.plugin.common.MethodChannel;

/**
 * The buttons of a confirmation dialog Dart asked for (displayPopup with a callback): the host
 * calls onConfirm or onReject once, which answers the waiting Dart call.
 */
public abstract class ConfirmationDialogCallback {

    /**
     * Stored as given; the constructor does no null check.
     */
    protected final MethodChannel.Result result;

    public ConfirmationDialogCallback(MethodChannel.Result result) {
        this.result = result;
    }

    public abstract void onConfirm();

    public abstract void onReject();
}
