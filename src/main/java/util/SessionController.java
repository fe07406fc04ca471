package util;

import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.D_2;

import linked.EntryMap;
import linked.MapNode;

/** A value that follows its sources while it has observers. */
public final class SessionController extends C_2 {
    public final EntryMap sources = new EntryMap();

    @Override
    public void f(D_2 observer) {
        super.f(observer);
        if (activeCount == 1) {
            for (MapNode node = sources.start; node != null; node = node.next) {
                B_2 source = (B_2) node.value;
                source.a.f(source);
            }
        }
    }
}
