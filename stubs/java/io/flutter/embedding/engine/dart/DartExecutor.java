// Stand-in for the Flutter embedding (not served here): no Dart runs. The messenger between the app and "Dart": what the
// app sends is recorded in sentToDart, and callFromDart delivers a call to the handler the app
// registered on that channel, on the main thread, as the engine would; listenFromDart starts an event
// channel's stream, whose events are recorded in eventsToDart.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Each call the app made to Dart, in order. */
    public final List<MethodCall> sentToDart = new ArrayList<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    /** Each event the app sent on an event channel, as "channel: event", in order. */
    public final List<String> eventsToDart = new ArrayList<>();
    /** The screen the app last started, or null. */
    public String screen;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler != null) {
                handler.onMethodCall(new MethodCall(method, arguments), result);
            }
        });
    }

    public void listenFromDart(String channel) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(null, event -> eventsToDart.add(channel + ": " + event));
        }
    }

    public static class DartEntrypoint {
        /**
         * Flutter's createDefault fails unless its loader has been initialized, and it reads the
         * app bundle path from that loader; this one carries no path and always succeeds.
         */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
