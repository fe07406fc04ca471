/*
 * Bridges a session's chunk listener to a Flutter event stream.
 */
package streams;

import android.os.Handler;
import android.os.Looper;

import app.camera.task.CallbackRunnable;
import app.camera.task.FrameListener;

import io.flutter.plugin.common.EventChannel;

/** Streams each recorded chunk to the Flutter sink on the main looper. */
public final class ImageStreamHandler implements FrameListener, EventChannel.StreamHandler {
    /**
     * Flutter sets this in onListen and clears it in onCancel; volatile so that the posted jobs
     * see the latest sink.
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

    @Override
    public void onFrame(byte[] chunk) {
        // This may run on the draining thread, so it only posts a type-8 job, and the sink is used
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(8, this, chunk));
    }
}
