// Stand-in for the Flutter embedding (not served here): no Dart runs. The activity that the engine is attached to.
package io.flutter.embedding.android;

/**
 * Empty here, while Flutter's interface declares getAppComponent and detachFromFlutterEngine.
 */
public interface ExclusiveAppComponent<T> {
}
