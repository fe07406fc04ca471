// Stand-in for a mediator's source of the lifecycle library under an obfuscated name that the
// real library lacks: it forwards each value of a to b.
package androidx.lifecycle;

public final class B_2 implements D_2 {
    public final C_2 a;
    public final D_2 b;

    public B_2(C_2 a, D_2 b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onChanged(Object value) {
        b.onChanged(value);
    }
}
