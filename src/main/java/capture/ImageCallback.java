/*
 * Four outcome methods for one capture. ImageCloser calls onImageAvailable and then closes the
 * image.
 */
package capture;

import android.graphics.Bitmap;

/** The user's callback for one capture; exactly one of its results is delivered. */
public interface ImageCallback {
    void onImageAvailable(CapturedImage image);

    void onPostviewBitmapAvailable(Bitmap bitmap);

    void onImageSaved(SavedImage image);

    void onError(CaptureError error);
}
