package com.g.hubbub;

import android.app.Application;

import com.g.hubbub.flutterm.FlutterDelegate;

public class HubbubApplication extends Application {

    private static HubbubApplication instance;

    public static HubbubApplication getInstance() {
        return instance;
    }

    /**
     * Null until the Flutter engine is set up.
     */
    public FlutterDelegate getFlutterDelegate() {
        return null;
    }

    /**
     * Null until the Flutter engine is set up.
     */
    public FlutterDelegate getFlutterDelegateSecondary() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
