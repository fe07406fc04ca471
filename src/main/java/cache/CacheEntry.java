/*
 * Holds an entry's current value and the action run when it updates.
 */
package cache;

public final class CacheEntry {
    public CacheValue value;
    public final Runnable onUpdate;

    public CacheEntry(Runnable onUpdate) {
        this.onUpdate = onUpdate;
    }
}
