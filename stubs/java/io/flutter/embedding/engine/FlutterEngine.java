// Stand-in for the Flutter embedding (not served here): no Dart runs. An engine holds the Dart side's messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();
    private final FlutterRenderer renderer = new FlutterRenderer();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public void destroy() {
        // Only the method-call handlers are dropped, not the stream handlers, while Flutter's
        // destroy tears down the engine for good.
        dartExecutor.handlers.clear();
    }
}
