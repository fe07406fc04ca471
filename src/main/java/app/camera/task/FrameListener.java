/*
 * Called once for each chunk, on whatever thread runs the session's drain.
 */
package app.camera.task;

/** Hears each recorded chunk that a CaptureSession drains. */
public interface FrameListener {
    void onFrame(byte[] chunk);
}
