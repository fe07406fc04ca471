/*
 * Tracks in-flight ProcessingStates in a concurrent key set that threads may change at once.
 */
package pipeline;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProcessingPipeline {
    public final Set<ProcessingState> requests = ConcurrentHashMap.newKeySet();
}
