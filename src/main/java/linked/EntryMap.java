/*
 * A hand-built linked map with head, tail and count.
 */
package linked;

/** Entries linked in the order they were added, from start to end. */
public final class EntryMap {
    public MapNode start;
    public MapNode end;
    public int size;

    public MapNode get(Object key) {
        MapNode node = start;
        // A linear walk from start, so the first matching key wins, and a miss or an empty map
        // returns null.
        while (node != null && !node.key.equals(key)) {
            node = node.next;
        }
        return node;
    }
}
