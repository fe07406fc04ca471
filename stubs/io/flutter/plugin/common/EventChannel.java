// Stand-in for the Flutter host's EventChannel, which is not served here: only the two callbacks
// that the stream handlers use. The host calls onListen with a sink and onCancel when it stops.
package io.flutter.plugin.common;

public final class EventChannel {
    /**
     * Unlike Flutter's EventSink, this one has no endOfStream().
     */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }
}
