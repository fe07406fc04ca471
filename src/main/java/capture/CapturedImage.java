/*
 * An image that is closed once its callback has finished with it.
 */
package capture;

public interface CapturedImage {
    void close();
}
