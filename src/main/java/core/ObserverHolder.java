/*
 * Adapts an Observer to a ResultCallback, one result per change.
 */
package core;

import androidx.lifecycle.Observer;

/** Hands the value of each observed ValueResult to a callback. */
public final class ObserverHolder implements Observer {
    private final ResultCallback callback;

    public ObserverHolder(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Object value) {
        // Every value set on the observed state must be a ValueResult, since anything else fails
        // this cast.
        callback.onResult(((ValueResult) value).value);
    }
}
