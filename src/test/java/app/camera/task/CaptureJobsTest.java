/*
 * Robolectric tests that run CallbackRunnable jobs synchronously with run() and check their
 * effects on capture-side objects. They cover session listeners and semaphores, completion and
 * failure handlers, the teardown of a session handler, closing request handles, and the
 * termination of a surface. Robolectric supplies Android classes such as HandlerThread and Log,
 * and ShadowLog captures the warnings that get logged.
 */
package app.camera.task;

import static org.junit.Assert.*;

import capture.*;
import config.CameraConfig;
import core.CaptureCompletionHandler;
import core.DeferrableSurface;
import core.LifecycleOwnerHolder;
import futures.ResultCompleter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    @Test
    public void sessionDrainsToListenersAndReleasesSemaphoreOnceItHasATrack() {
        CaptureSession session = new CaptureSession();
        List<byte[]> heard = new ArrayList<>();
        // The cast selects FrameListener for the method reference, so the job registers the list's
        // add as a listener.
        new CallbackRunnable(0, session, (FrameListener) heard::add).run();
        Semaphore pending = new Semaphore(0);
        session.write(new byte[] {1});
        // trackIndex is still -1, so the chunk stays queued and the semaphore has nothing to
        // release it yet.
        new CallbackRunnable(1, session, pending).run();
        assertTrue(heard.isEmpty());
        // open() sets the track and drains: the single chunk reaches the listener, and the
        // semaphore gets exactly one permit.
        session.open();
        assertEquals(1, heard.size());
        assertEquals(1, pending.availablePermits());

        // Once closed is set, a second type-0 job adds no listener, so the count stays at one.
        session.closed = true;
        new CallbackRunnable(0, session, (FrameListener) heard::add).run();
        assertEquals(1, session.listeners.size());
    }

    @Test
    public void completionsAndFailureReachTheirHandlers() {
        List<Object> got = new ArrayList<>();
        // The three objects are distinct, so the order of got shows that each job delivered its
        // own object.
        Object adapter = new CaptureCallbackAdapter(), listener = new CaptureResultListener(), failure = new CaptureFailure();
        new CallbackRunnable(2, adapter, (CaptureCompletionHandler) got::add).run();
        new CallbackRunnable(5, listener, (CaptureCompletionHandler) got::add).run();
        // Type 6 takes its arguments the other way round, listener first and failure second.
        new CallbackRunnable(6, (ImageReaderListener) got::add, failure).run();
        assertEquals(List.of(adapter, listener, failure), got);
    }

    @Test
    public void teardownClearsStateAndEndsOnlyWhatTheHandlerMade() throws Exception {
        CameraConfig config = new CameraConfig();
        config.resourceState.active.add("a");
        config.resourceState.count = 3;
        config.tracker.owners.add(new LifecycleOwnerHolder(null));
        // A null executor makes the handler own an ExecutorHolder and a started HandlerThread,
        // which the teardown must end.
        CaptureSessionHandler own = new CaptureSessionHandler(config, null);
        ResultCompleter done = new ResultCompleter();
        // Teardown runs synchronously: the checks below expect the state cleared, count zeroed,
        // the executor shut down, the thread ended and done completed.
        new CallbackRunnable(3, own, done).run();
        assertTrue(config.resourceState.active.isEmpty() && config.tracker.owners.isEmpty());
        assertEquals(0, config.resourceState.count);
        assertTrue(((ExecutorHolder) own.executor).executorService.isShutdown());
        // join waits up to five seconds for the HandlerThread to exit before the test checks that
        // it is gone.
        own.handlerThread.join(5000);
        assertFalse(own.handlerThread.isAlive());
        assertTrue(done.future.isDone());

        ExecutorService given = Executors.newSingleThreadExecutor();
        // An executor the caller gave is not shut down by teardown, so the test shuts it down
        // itself.
        new CallbackRunnable(3, new CaptureSessionHandler(config, given), new ResultCompleter()).run();
        assertFalse(given.isShutdown());
        given.shutdown();
    }

    @Test
    public void closesBothHandlesAndSkipsAMissingSecond() {
        List<String> closed = new ArrayList<>();
        new CallbackRunnable(4, (CaptureRequestHandle) () -> closed.add("first"), (CaptureRequestHandle) () -> closed.add("second")).run();
        // A null second handle is skipped without error, so only "only" is added.
        new CallbackRunnable(4, (CaptureRequestHandle) () -> closed.add("only"), null).run();
        assertEquals(List.of("first", "second", "only"), closed);
    }

    @Test
    public void terminatedSurfaceLowersTheCountOrFailsNamingItsState() {
        DeferrableSurface surface = new DeferrableSurface();
        // totalCount is static and includes other surfaces, so the test takes a snapshot right
        // after creating its own.
        int before = DeferrableSurface.totalCount.get();
        surface.terminationFuture.complete(null);
        // A normal termination lowers the count by one and logs a message that starts with
        // "Surface terminated".
        new CallbackRunnable(25, surface, "trace").run();
        assertEquals(before - 1, DeferrableSurface.totalCount.get());
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").get(0).msg.startsWith("Surface terminated"));

        DeferrableSurface failed = new DeferrableSurface();
        // useCount 2 and closed false are expected in the exception message as "[closed: false,
        // use_count: 2]".
        failed.useCount = 2;
        failed.terminationFuture.completeExceptionally(new RuntimeException());
        Exception e = assertThrows(IllegalArgumentException.class, () -> new CallbackRunnable(25, failed, "the trace").run());
        assertTrue(e.getMessage().contains("[closed: false, use_count: 2]"));
        // The second warning ends with "Stack Trace:", a newline and the string that was passed as
        // the job's third argument.
        assertTrue(ShadowLog.getLogsForTag("DeferrableSurface").get(1).msg.endsWith("Stack Trace:\nthe trace"));
    }
}
