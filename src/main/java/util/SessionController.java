/*
 * A MediatorLiveData that keeps its own list of sources and starts observing them when its first
 * observer arrives.
 */
package util;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import linked.EntryMap;
import linked.MapNode;

/** A value that follows its sources while it has observers. */
public final class SessionController extends MediatorLiveData {
    public final EntryMap sources = new EntryMap();

    @Override
    public void observeForever(Observer observer) {
        super.observeForever(observer);
        // An activeCount of 1 means this observer made the controller active, so every stored
        // source starts being observed in the order added. The tests show a value set beforehand
        // arriving at that moment.
        if (activeCount == 1) {
            for (MapNode node = sources.start; node != null; node = node.next) {
                MediatorLiveData.Source source = (MediatorLiveData.Source) node.value;
                source.liveData.observeForever(source);
            }
        }
    }
}
