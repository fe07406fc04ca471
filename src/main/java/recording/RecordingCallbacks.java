/*
 * Sends a recording's errors to its state listener on the main looper.
 */
package recording;

import android.os.Handler;
import android.os.Looper;

import app.camera.task.CallbackRunnable;

import streams.StateStreamHandler;

/** Where a recording reports its states and its error. */
public final class RecordingCallbacks {
    public final StateStreamHandler stateListener;

    public RecordingCallbacks(StateStreamHandler stateListener) {
        this.stateListener = stateListener;
    }

    public void onError(Exception error) {
        // Posting a type-10 job means the listener gets the error later on the main thread, not
        // during this call.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(10, stateListener, error));
    }
}
