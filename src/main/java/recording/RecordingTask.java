/*
 * Holds one audio recording's config, its callbacks, its own CaptureSession as the sink, and the
 * flags that other threads use to steer the recording loop. onStarted records the loop's thread
 * and reports RECORD. pause and resume flip paused and give out one resumeSignal permit per pause.
 * stop clears running and wakes a paused loop. release tears everything down in a fixed order and
 * reports STOP last.
 */
package recording;

import app.camera.task.ByteSink;
import app.camera.task.CaptureSession;

import audio.AudioCapture;
import audio.RecorderState;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One audio recording, run by CallbackRunnable type 7 on a thread of its own. stop(), pause() and
 * resume() steer its loop.
 */
public final class RecordingTask {
    public final RecordConfig config;
    public final RecordingCallbacks callbacks;
    /**
     * Each task gets its own session, and EncoderFactory hands this session out as the sink.
     */
    public final CaptureSession session = new CaptureSession();
    public final AtomicBoolean paused = new AtomicBoolean();
    /**
     * Starts with no permits, so a waiter blocks until resume releases one.
     */
    public final Semaphore resumeSignal = new Semaphore(0);
    public volatile AudioCapture activeCapture;
    /** The recording thread, once recording has started; pausing needs it. */
    public volatile Thread pauseHandle;
    private volatile boolean running = true;
    private final EncoderFactory encoderFactory = new EncoderFactory();

    public RecordingTask(RecordConfig config, RecordingCallbacks callbacks) {
        this.config = config;
        this.callbacks = callbacks;
    }

    public EncoderFactory encoderFactory() {
        return encoderFactory;
    }

    public void onStarted() {
        // Must run on the recording thread itself, because the thread that calls this is the one
        // stored.
        pauseHandle = Thread.currentThread();
        callbacks.stateListener.onStateChanged(RecorderState.RECORD);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Clearing running before resume means a loop woken from a pause already sees that it should
     * end. If the loop was not paused, resume does nothing.
     */
    public void stop() {
        running = false;
        resume();
    }

    public void pause() {
        // This only raises the flag; nothing blocks inside this call.
        paused.set(true);
    }

    public void resume() {
        // compareAndSet gives exactly one permit per pause. For example, pause, resume, resume
        // leaves one permit, not two.
        if (paused.compareAndSet(true, false)) {
            resumeSignal.release();
        }
    }

    /** Stops and releases the recorder, waits for the sink to drain, and reports STOP. */
    public void release(AudioCapture capture, ByteSink sink) {
        if (capture != null) {
            try {
                capture.recorder.stop();
            } catch (IllegalStateException notStarted) {
                // A recorder that never started has nothing to stop.
            }
            // Release runs whether or not stop threw.
            capture.recorder.release();
        }
        if (sink != null) {
            try {
                // This blocks until the sink has drained what was written, so STOP is reported
                // only after that.
                sink.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and STOP is still reported.
                Thread.currentThread().interrupt();
            }
        }
        callbacks.stateListener.onStateChanged(RecorderState.STOP);
    }
}
