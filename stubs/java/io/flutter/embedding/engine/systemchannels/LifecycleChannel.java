// Stand-in for the Flutter embedding (not served here): no Dart runs. Tells "Dart" whether the app is paused.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {

    public boolean paused;

    public void appIsPaused() {
        paused = true;
    }

    public void appIsResumed() {
        paused = false;
    }
}
