package core;

import androidx.lifecycle.D_2;

/** Hands each value to the observer it wraps. */
public final class Transformer implements D_2 {
    public final int type;
    public final D_2 target;

    public Transformer(int type, D_2 target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        target.onChanged(value);
    }
}
