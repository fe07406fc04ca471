package core;

import androidx.lifecycle.D_2;

/** Hands the value of each observed ValueResult to a callback. */
public final class ObserverHolder implements D_2 {
    private final ResultCallback callback;

    public ObserverHolder(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Object value) {
        callback.onResult(((ValueResult) value).value);
    }
}
