/*
 * Holds the process-wide state that screens reach through getInstance: two Flutter delegates, each
 * started in onCreate under its own engine name, and the static connectivity listener. Picasso's
 * singleton is set here as well. getInstance returns null until onCreate has run.
 */
package com.g.hubbub;

import android.app.Application;

import com.g.hubbub.flutter.FlutterScreenManager;
import com.g.hubbub.flutterm.FlutterDelegate;
import com.g.hubbub.service.NetworkChangeReceiver;
import com.squareup.picasso.Picasso;

public class HubbubApplication extends Application {

    private static HubbubApplication instance;

    public static HubbubApplication getInstance() {
        return instance;
    }

    private FlutterDelegate flutterDelegate;
    private FlutterDelegate flutterDelegateSecondary;

    /** The Flutter screens of the dashboard (HomeActivity). */
    public FlutterDelegate getFlutterDelegate() {
        return flutterDelegate;
    }

    /** The Flutter pages opened on their own (FlutterPageHostActivity). */
    public FlutterDelegate getFlutterDelegateSecondary() {
        return flutterDelegateSecondary;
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
        // The two delegates are started under different engine names, main_engine and page_engine.
        // ChatActivity chooses between them by its main_engine extra.
        flutterDelegate = new FlutterScreenManager();
        flutterDelegate.initFlutterEngine(this, getPackageName(), "main_engine");
        flutterDelegateSecondary = new FlutterScreenManager();
        flutterDelegateSecondary.initFlutterEngine(this, getPackageName(), "page_engine");
    }

    /** Replaces the app-wide connectivity listener with the one given. */
    public void setConnectivityListener(NetworkChangeReceiver.NetworkChangeListener listener) {
        // The field is static, so the listener stays in place after the screen that set it has
        // gone, until another one replaces it.
        NetworkChangeReceiver.connectivityListener = listener;
    }
}
