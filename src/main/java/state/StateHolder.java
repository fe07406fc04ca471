package state;

import androidx.lifecycle.C_2;

import core.ObserverOwner;

/** Holds a state as an observable ValueResult. */
public final class StateHolder implements ObserverOwner {
    public final C_2 liveData = new C_2();

    @Override
    public C_2 s() {
        return liveData;
    }
}
