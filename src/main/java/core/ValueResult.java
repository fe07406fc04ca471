/*
 * Carries one CameraResult, which may be null, as observed states hold it.
 */
package core;

public final class ValueResult {
    public final CameraResult value;

    public ValueResult(CameraResult value) {
        this.value = value;
    }
}
