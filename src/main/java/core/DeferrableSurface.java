/*
 * Counts every surface ever made in a static counter shared by all instances. A type-25 job acts
 * once the surface's termination future completes: a normal completion lowers totalCount by one
 * and logs, while an exceptional one logs the given trace and throws IllegalArgumentException
 * naming closed and useCount.
 */
package core;

import logging.Logger;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

/** A surface whose termination future completes when it is no longer used. */
public final class DeferrableSurface {
    /**
     * The counter is static, so each constructor adds one across the whole process, and readers
     * must compare snapshots rather than expect a fixed number.
     */
    public static final AtomicInteger totalCount = new AtomicInteger();
    public static final AtomicInteger usedCount = new AtomicInteger();
    public final CompletableFuture<Void> terminationFuture = new CompletableFuture<>();
    public final Object lock = new Object();
    public boolean closed;
    public int useCount;

    public DeferrableSurface() {
        totalCount.incrementAndGet();
    }

    /**
     * Logs a warning under the tag "DeferrableSurface" with the totals passed in by the caller,
     * not values read from the static counters.
     */
    public void printCounts(String message, int total, int used) {
        Logger.warn("DeferrableSurface", message + " [total_surfaces=" + total + ", used_surfaces=" + used + "] " + this);
    }
}
