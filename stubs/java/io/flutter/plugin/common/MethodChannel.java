// Stand-in for the Flutter embedding (not served here): no Dart runs. A named channel on the engine's messenger: the app's
// handler is registered there, and what the app invokes is recorded as sent to Dart.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {

    private final DartExecutor messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = (DartExecutor) messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /**
     * The callback is never called here, while Flutter hands it Dart's reply.
     */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.sentToDart.add(new MethodCall(method, arguments));
        if (method.startsWith("startScreen")) {
            messenger.screen = String.valueOf(arguments);
        }
    }

    public interface Result {
        void success(Object result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
