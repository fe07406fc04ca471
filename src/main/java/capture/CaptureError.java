/*
 * An exception with no fields, passed to an ImageCallback's onError.
 */
package capture;

public final class CaptureError extends Exception {
}
