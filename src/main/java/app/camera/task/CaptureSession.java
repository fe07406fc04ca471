/*
 * Collects written chunks in a concurrent queue and holds them until open() sets trackIndex. From
 * then on each drain, run under the session's lock, passes every queued chunk to every listener in
 * order. It then releases the pending semaphore, if one was set, exactly once. Jobs of type 0 and
 * 1 add a listener and hand over a semaphore, and await() uses the second kind to block until a
 * drain has run.
 */
package app.camera.task;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * The encoder that a recording writes to. Written chunks queue until a track is assigned by
 * open(); each drain hands them to every listener, then releases a pending semaphore.
 */
public final class CaptureSession implements ByteSink {
    /**
     * The tests show that a type-0 job adds no listener once this is true.
     */
    public volatile boolean closed;
    public final List<FrameListener> listeners = new CopyOnWriteArrayList<>();
    public volatile int trackIndex = -1;
    public volatile Semaphore pendingSemaphore;
    private final Queue<byte[]> queued = new ConcurrentLinkedQueue<>();

    @Override
    public void open() {
        trackIndex = 0;
        drain();
    }

    @Override
    public void write(byte[] data) {
        queued.add(data);
        // Before open() the chunk only waits in the queue, so anything written early is delivered
        // by open's drain.
        if (trackIndex >= 0) {
            drain();
        }
    }

    /** Waits until everything written so far has been drained. */
    @Override
    public void await() throws InterruptedException {
        Semaphore drained = new Semaphore(0);
        // The job runs right away on the calling thread, and acquire then blocks until a drain
        // releases drained.
        new CallbackRunnable(1, this, drained).run();
        drained.acquire();
    }

    public synchronized void drain() {
        for (byte[] chunk = queued.poll(); chunk != null; chunk = queued.poll()) {
            for (FrameListener listener : listeners) {
                listener.onFrame(chunk);
            }
        }
        // The semaphore is read into a local and the field cleared before release, so each
        // semaphore gets exactly one permit.
        Semaphore semaphore = pendingSemaphore;
        if (semaphore != null) {
            pendingSemaphore = null;
            semaphore.release();
        }
    }
}
