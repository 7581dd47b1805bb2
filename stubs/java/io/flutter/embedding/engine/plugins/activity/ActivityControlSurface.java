// Stand-in for the Flutter embedding (not served here): no Dart runs. Keeps the activity the engine is attached to;
// no plug-in is registered, so results and permission answers go nowhere.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public class ActivityControlSurface {

    public ExclusiveAppComponent<Activity> activity;

    /**
     * The lifecycle is ignored, while Flutter passes it on to the plug-ins attached to the
     * activity.
     */
    public void attachToActivity(ExclusiveAppComponent<Activity> activity, Lifecycle lifecycle) {
        this.activity = activity;
    }

    public void detachFromActivity() {
        activity = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
