/*
 * Exposes one LiveData as its observable state.
 */
package state;

import androidx.lifecycle.LiveData;

import core.ObserverOwner;

/** Holds a state as an observable ValueResult. */
public final class StateHolder implements ObserverOwner {
    /**
     * Starts with no value; until one is set, a type-27 job delivers nothing and a type-28 job
     * fails its completer.
     */
    public final LiveData liveData = new LiveData();

    @Override
    public LiveData getLiveData() {
        return liveData;
    }
}
