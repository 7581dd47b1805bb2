package com.g.hubbub;

import android.app.Application;

public class HubbubApplication extends Application {

    private static HubbubApplication instance;

    public static HubbubApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
