/*
 * Wraps a ValueResult; type-24 jobs deliver its value to a callback.
 */
package core;

public final class ResultWrapper {
    public final ValueResult holder;

    public ResultWrapper(ValueResult holder) {
        this.holder = holder;
    }
}
