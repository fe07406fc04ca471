/*
 * Sorts cache entries into loaded and pending sets and a map by key. dispatch runs an entry's
 * update action at once, on the calling thread.
 */
package cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CacheManager {
    public final Set<CacheEntry> loaded = new HashSet<>();
    public final Set<CacheEntry> pending = new HashSet<>();
    public final Map<Object, CacheEntry> keys = new HashMap<>();

    public void dispatch(CacheEntry entry) {
        entry.onUpdate.run();
    }
}
