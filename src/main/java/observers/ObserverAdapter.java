package observers;

import androidx.lifecycle.C_2;
import androidx.lifecycle.D_2;

/** Makes each observed value the value of its target. */
public final class ObserverAdapter implements D_2 {
    public final int type;
    public final C_2 target;

    public ObserverAdapter(int type, C_2 target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        target.setValue(value);
    }
}
