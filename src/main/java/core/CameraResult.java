/*
 * An opaque camera result that ValueResult carries to result callbacks.
 */
package core;

public final class CameraResult {
}
