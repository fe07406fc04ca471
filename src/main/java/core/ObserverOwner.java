package core;

import androidx.lifecycle.C_2;

/** Owns an observable state. */
public interface ObserverOwner {
    C_2 s();
}
