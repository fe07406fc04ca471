// Stand-in for an observable value of the lifecycle library under an obfuscated name that the
// real library lacks: it keeps one value and hands it to its observers.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class C_2 {
    public int activeCount;
    private final List<D_2> observers = new CopyOnWriteArrayList<>();
    private volatile Object value;

    /** The current value, or null before one is set. */
    public Object d() {
        return value;
    }

    /** Observes: the observer hears the current value, if set, and every later one. */
    public void f(D_2 observer) {
        observers.add(observer);
        activeCount++;
        Object current = value;
        if (current != null) {
            observer.onChanged(current);
        }
    }

    /** Stops observing. */
    public void i(D_2 observer) {
        if (observers.remove(observer)) {
            activeCount--;
        }
    }

    public void setValue(Object value) {
        this.value = value;
        for (D_2 observer : observers) {
            observer.onChanged(value);
        }
    }
}
