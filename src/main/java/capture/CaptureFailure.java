/*
 * An empty failure object that type-6 jobs hand to an ImageReaderListener.
 */
package capture;

public final class CaptureFailure {
}
