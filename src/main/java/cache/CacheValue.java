/*
 * An immutable cache value made of a key, a reference to its target, and an action run when the
 * value is applied. A null key means the manager's key map is left alone for it.
 */
package cache;

public final class CacheValue {
    public final Runnable onApply;
    public final CacheReference reference;
    private final Object key;

    public CacheValue(Object key, CacheReference reference, Runnable onApply) {
        this.key = key;
        this.reference = reference;
        this.onApply = onApply;
    }

    /** The key under which the manager keeps this value, or null. */
    public Object key() {
        return key;
    }
}
