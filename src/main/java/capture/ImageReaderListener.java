/*
 * Single-method callback interface; implementers receive a CaptureFailure through onFailure.
 */
package capture;

public interface ImageReaderListener {
    void onFailure(CaptureFailure failure);
}
