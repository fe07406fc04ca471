/*
 * Flags and a one-shot signal for a single capture in flight.
 */
package pipeline;

import futures.ResultCompleter;

/** One capture in processing; its final result may come only after captureSignal is set. */
public final class ProcessingState {
    public final ProcessingCallbacks callbacks;
    public final ResultCompleter captureSignal = new ResultCompleter();
    /**
     * Both flags are volatile, so a write on one thread is seen by readers on other threads
     * without a lock. markCompleted sets only completed.
     */
    public volatile boolean aborted;
    public volatile boolean completed;

    public ProcessingState(ProcessingCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void markCompleted() {
        completed = true;
    }
}
