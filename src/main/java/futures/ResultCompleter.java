/*
 * Wraps one CompletableFuture that producers complete and consumers wait on.
 */
package futures;

import java.util.concurrent.CompletableFuture;

/** Completes its future once, with a value or an exception. */
public final class ResultCompleter {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public void set(Object value) {
        // A CompletableFuture ignores later completions, so whichever of set or setException runs
        // first wins, and later calls have no effect.
        future.complete(value);
    }

    public void setException(Throwable error) {
        future.completeExceptionally(error);
    }
}
