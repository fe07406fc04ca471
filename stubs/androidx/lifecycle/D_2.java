// Stand-in for an observer of the lifecycle library under an obfuscated name that the real
// library lacks.
package androidx.lifecycle;

public interface D_2 {
    void onChanged(Object value);
}
