/*
 * Bridges recorder state changes to a Flutter event stream.
 */
package streams;

import android.os.Handler;
import android.os.Looper;

import app.camera.task.CallbackRunnable;

import audio.RecorderState;

import io.flutter.plugin.common.EventChannel;

/** Streams the recorder's states and errors to the Flutter sink on the main looper. */
public final class StateStreamHandler implements EventChannel.StreamHandler {
    /**
     * Set when Flutter starts listening and cleared when it cancels; volatile so that posted jobs
     * see the latest value.
     */
    public volatile EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    public void onStateChanged(RecorderState state) {
        // Any thread may call this; a type-9 job posted to the main looper carries the state to
        // the sink.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(9, this, state));
    }
}
