/*
 * A Runnable that delivers one captured image to its callback and always releases it.
 */
package pipeline;

import capture.CapturedImage;

/** Hands an image to the user's callback, then closes it. */
public final class ImageCloser implements Runnable {
    private final ProcessingCallbacks callbacks;
    private final CapturedImage image;

    public ImageCloser(ProcessingCallbacks callbacks, CapturedImage image) {
        this.callbacks = callbacks;
        this.image = image;
    }

    @Override
    public void run() {
        // The finally block closes the image even when onImageAvailable throws. Because the close
        // comes after the callback returns, the callback must not keep using the image.
        try {
            callbacks.callback.onImageAvailable(image);
        } finally {
            image.close();
        }
    }
}
