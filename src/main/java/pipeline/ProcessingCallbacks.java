/*
 * Pairs an ImageCallback with an Executor; ImageCloser reads only the callback from it.
 */
package pipeline;

import capture.ImageCallback;

import java.util.concurrent.Executor;

/** The user's callback and the executor it runs on. */
public final class ProcessingCallbacks {
    public final Executor executor;
    public final ImageCallback callback;

    public ProcessingCallbacks(Executor executor, ImageCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
