/*
 * Relays values from one LiveData into another.
 */
package observers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/** Makes each observed value the value of its target. */
public final class ObserverAdapter implements Observer {
    public final int type;
    public final LiveData target;

    public ObserverAdapter(int type, LiveData target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // type is never read here; the value is set on target at once, so target's observers see
        // it within this call.
        target.setValue(value);
    }
}
