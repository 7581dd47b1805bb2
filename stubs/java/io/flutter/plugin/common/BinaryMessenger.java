// Stand-in for the Flutter embedding (not served here): no Dart runs. What a channel talks through.
package io.flutter.plugin.common;

/**
 * Empty here, while Flutter's interface declares send and setMessageHandler.
 */
public interface BinaryMessenger {
}
