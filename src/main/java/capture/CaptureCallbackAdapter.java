/*
 * An empty object that type-2 jobs pass to a completion handler.
 */
package capture;

public final class CaptureCallbackAdapter {
}
