/*
 * A doubly linked node with a fixed key, a replaceable value and links to its neighbours.
 */
package linked;

public final class MapNode {
    public final Object key;
    public Object value;
    public MapNode next;
    public MapNode previous;

    public MapNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
