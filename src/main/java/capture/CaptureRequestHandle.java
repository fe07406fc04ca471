/*
 * A closeable handle; type-4 jobs close the first handle, then a non-null second one.
 */
package capture;

public interface CaptureRequestHandle {
    void close();
}
