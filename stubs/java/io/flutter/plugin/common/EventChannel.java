// Stand-in for the Flutter embedding (not served here): no Dart runs. A named event stream on the engine's messenger:
// the app's stream handler is registered there; DartExecutor.listenFromDart starts it, and what the app
// sends to the sink is recorded as sent to Dart.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class EventChannel {

    private final DartExecutor messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        // Any messenger but a DartExecutor throws ClassCastException here, while Flutter's channel
        // works over any BinaryMessenger.
        this.messenger = (DartExecutor) messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.streamHandlers.put(name, handler);
    }

    public interface EventSink {
        void success(Object event);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }
}
