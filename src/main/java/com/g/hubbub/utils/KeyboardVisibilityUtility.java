/*
 * Watches the layout of one view to judge whether the keyboard is open and streams each change to
 * Dart as a boolean. The layout listener and the channel share the visible flag and the sink. The
 * listener updates the flag and sends only when it changes, and each new Dart listener first
 * receives the current flag. Calling initEventChannel again removes the listener from the old view
 * and attaches a new one to the given view.
 */
package com.g.hubbub.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

/**
 * Tells Dart, on the event channel "keyboard_visibility", when the soft keyboard over the Flutter
 * view opens (true) or closes (false).
 */
public class KeyboardVisibilityUtility {

    private EventChannel.EventSink eventSink;
    private View view;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Kept across calls to initEventChannel, so the first change on a new view is measured against
     * the state last seen on the old view.
     */
    private boolean visible;

    public void initEventChannel(FlutterEngine flutterEngine, View view) {
        if (this.view != null && layoutListener != null) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        this.view = view;
        layoutListener = () -> {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            int height = view.getRootView().getHeight();
            // the keyboard is taken to be open when it hides more than 15% of the window
            boolean nowVisible = height > 0 && height - frame.bottom > height * 0.15;
            if (nowVisible != visible) {
                visible = nowVisible;
                if (eventSink != null) {
                    eventSink.success(visible);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "keyboard_visibility")
                .setStreamHandler(new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        eventSink = events;
                        eventSink.success(visible);
                    }

                    @Override
                    public void onCancel(Object arguments) {
                        eventSink = null;
                    }
                });
    }
}
