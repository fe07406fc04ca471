// Stand-in for the lifecycle library's LiveData, which is served only as an AAR and keeps private
// what the callers here read: it keeps one value and hands it to its observers.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveData {
    public int activeCount;
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private volatile Object value;

    /** The current value, or null before one is set. */
    public Object getValue() {
        return value;
    }

    /** The observer hears the current value, if set, and every later one. */
    public void observeForever(Observer observer) {
        observers.add(observer);
        activeCount++;
        Object current = value;
        if (current != null) {
            observer.onChanged(current);
        }
    }

    public void removeObserver(Observer observer) {
        if (observers.remove(observer)) {
            activeCount--;
        }
    }

    /**
     * Unlike the real LiveData, which throws IllegalStateException off the main thread, this stub
     * sets and notifies from any thread.
     */
    public void setValue(Object value) {
        this.value = value;
        for (Observer observer : observers) {
            observer.onChanged(value);
        }
    }
}
