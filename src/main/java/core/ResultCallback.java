/*
 * Receives one camera result or an error.
 */
package core;

public interface ResultCallback {
    void onResult(CameraResult result);

    void onError(Exception error);
}
