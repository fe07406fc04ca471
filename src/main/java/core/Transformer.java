/*
 * Forwards changes to another Observer, keeping a type number alongside it.
 */
package core;

import androidx.lifecycle.Observer;

/** Hands each value to the observer it wraps. */
public final class Transformer implements Observer {
    public final int type;
    public final Observer target;

    public Transformer(int type, Observer target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // type is stored but never read here, and each value goes straight to target on the same
        // thread.
        target.onChanged(value);
    }
}
