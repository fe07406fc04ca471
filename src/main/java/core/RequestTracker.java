/*
 * Guards the owner set with lock. A type-23 job removes one owner, and when the set is empty it
 * completes releaseCompleter with null and clears both release fields.
 */
package core;

import futures.ResultCompleter;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

/** Tracks the lifecycle owners of camera requests; the release completes when the last leaves. */
public final class RequestTracker {
    public final Object lock = new Object();
    public final Set<LifecycleOwnerHolder> owners = new HashSet<>();
    public ResultCompleter releaseCompleter;
    public Future<Object> releaseFuture;

    /**
     * Only the owners are cleared; releaseCompleter and releaseFuture are left as they are.
     */
    public void reset() {
        synchronized (lock) {
            owners.clear();
        }
    }
}
