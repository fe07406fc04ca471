/*
 * Contract for a byte writer that is opened, fed chunks, then awaited.
 */
package app.camera.task;

public interface ByteSink {
    void open();

    void write(byte[] data) throws Exception;

    void await() throws InterruptedException;
}
