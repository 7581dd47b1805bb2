/*
 * Hosts one Flutter page in a plain FrameLayout, using the application's secondary Flutter
 * delegate rather than the main one. onCreate binds that delegate to this activity and its method
 * channel, attaches it to the container, and then starts the screen named in the intent. Back
 * presses go to the delegate.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.flutter.utils.FlutterUtils;

/**
 * Shows one Flutter page on the second engine: the page named by SCREEN_TYPE, started with the
 * "data" extra when there is one (notifications, the story viewer's profile link).
 */
public class FlutterPageHostActivity extends FlutterHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        flutterDelegate = HubbubApplication.getInstance().getFlutterDelegateSecondary();
        flutterDelegate.initEngineAndMethodChannel(this, FlutterUtils.getFlutterBridge());
        flutterDelegate.setFlutterView(container);
        String screen = getIntent().getStringExtra("SCREEN_TYPE");
        String data = getIntent().getStringExtra("data");
        // Without a screen name, the engine and view are still set up, but no page is started.
        if (TextUtils.isEmpty(screen)) {
            return;
        }
        if (data != null) {
            flutterDelegate.startScreenWithData(screen, data);
        } else {
            flutterDelegate.startScreen(screen);
        }
    }

    @Override
    public void onBackPressed() {
        flutterDelegate.onBackPressed();
    }
}
