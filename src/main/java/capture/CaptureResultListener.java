/*
 * An empty object that type-5 jobs pass to a completion handler.
 */
package capture;

public final class CaptureResultListener {
}
