package com.g.hubbub;

import android.app.Application;

import com.g.hubbub.flutterm.FlutterDelegate;
import com.g.hubbub.service.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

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
        // Picasso's own start-up provider may not have run yet (its host starts providers lazily).
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // set by the provider, or by an earlier start in this process
        }
    }

    /** Replaces the app-wide connectivity listener with the one given. */
    public void setConnectivityListener(NetworkChangeReceiver.NetworkChangeListener listener) {
        NetworkChangeReceiver.connectivityListener = listener;
    }
}
