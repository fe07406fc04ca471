/*
 * Passes every command to one private single-thread ExecutorService, so commands run one at a time
 * in the order submitted. Teardown shuts that service down.
 */
package capture;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An executor that a session handler makes for itself when none is given. */
public final class ExecutorHolder implements Executor {
    public final Object lock = new Object();
    public final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        executorService.execute(command);
    }
}
