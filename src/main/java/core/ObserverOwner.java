/*
 * Exposes the LiveData that jobs observe, read, or stop observing.
 */
package core;

import androidx.lifecycle.LiveData;

/** Owns an observable state. */
public interface ObserverOwner {
    LiveData getLiveData();
}
