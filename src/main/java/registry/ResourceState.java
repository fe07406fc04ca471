/*
 * Sorts camera resources into active, pending and released sets, a FIFO queue and a counter. The
 * teardown test expects active to be emptied and count reset to zero.
 */
package registry;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

/** The camera's resources by state; changed only under lock. */
public final class ResourceState {
    public final Object lock = new Object();
    public final Set<Object> active = new HashSet<>();
    public final Set<Object> pending = new HashSet<>();
    public final Set<Object> released = new HashSet<>();
    public final Queue<Object> queued = new ArrayDeque<>();
    public int count;
}
