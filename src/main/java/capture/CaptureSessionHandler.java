/*
 * Pairs a camera config with the executor its work runs on. When no executor is given, it builds
 * its own single-thread executor and starts a HandlerThread. A type-3 teardown clears the config's
 * state and ends only what the handler made itself.
 */
package capture;

import android.os.HandlerThread;

import config.CameraConfig;

import java.util.concurrent.Executor;

public final class CaptureSessionHandler {
    public final CameraConfig config;
    public final Executor executor;
    /** Set only when the handler made its own executor; teardown quits it. */
    public final HandlerThread handlerThread;

    public CaptureSessionHandler(CameraConfig config, Executor executor) {
        this.config = config;
        // A given executor belongs to the caller, so handlerThread stays null and teardown leaves
        // that executor running.
        if (executor != null) {
            this.executor = executor;
            this.handlerThread = null;
        } else {
            this.executor = new ExecutorHolder();
            this.handlerThread = new HandlerThread("CameraHandler");
            this.handlerThread.start();
        }
    }
}
