/*
 * Plain JUnit tests that run CallbackRunnable jobs synchronously and record what reaches the
 * callbacks in the got list. They cover applying and dispatching cache values, observing and then
 * dropping a StateHolder, releasing a RequestTracker, delivering results and completing futures
 * from a held state, and adding sources to a SessionController.
 */
package app.camera.task;

import static org.junit.Assert.*;

import androidx.lifecycle.LiveData;
import cache.*;
import core.*;
import futures.ResultCompleter;
import state.StateHolder;
import util.SessionController;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class ObservableJobsTest {
    /**
     * JUnit makes a new test object for each test, so got starts out empty every time.
     */
    final List<Object> got = new ArrayList<>();
    final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(CameraResult result) {
            got.add(result);
        }

        @Override
        public void onError(Exception error) {
            got.add(error);
        }
    };
    final CameraResult result = new CameraResult();

    @Test
    public void cacheValueIsAppliedThenStoredThenUpdated() {
        CacheEntry[] entry = new CacheEntry[1];
        // The one-element array lets the lambda reach the entry after it is built; onUpdate
        // records whatever value the entry holds when it runs.
        entry[0] = new CacheEntry(() -> got.add(entry[0].value));
        // onApply records the entry's value as a string, so "null" shows that it ran before the
        // value was stored.
        CacheValue value = new CacheValue("k", null, () -> got.add(String.valueOf(entry[0].value)));
        new CallbackRunnable(19, entry[0], value).run();
        // The expected list "null" then value shows the order: apply, store into the entry, then
        // update.
        assertEquals(List.of("null", value), got);
    }

    @Test
    public void loadedEntryDropsAnUnretainedKeyAndIsDispatchedBeforeEarlierOnes() {
        CacheManager manager = new CacheManager();
        // An entry that is already loaded; the expected list shows it dispatched after the new
        // one.
        manager.loaded.add(new CacheEntry(() -> got.add("earlier")));
        CacheEntry[] entries = new CacheEntry[3];
        for (int i = 0; i < 3; i++) {
            // Only entries[1] is retained, and entries[2] gets a null key, so no key removal
            // applies to it.
            boolean retained = i == 1;
            entries[i] = new CacheEntry(() -> got.add(retained));
            entries[i].value = new CacheValue(i == 2 ? null : i, new CacheReference((Cacheable) () -> retained), () -> { });
            manager.keys.put(i, entries[i]);
            manager.pending.add(entries[i]);
        }
        // Type 20 moves entries[0] from pending to loaded, drops its unretained key, and
        // dispatches it, recording false, before the earlier loaded entry.
        new CallbackRunnable(20, manager, entries[0]).run();
        assertEquals(List.of(false, "earlier"), got);
        assertTrue(manager.loaded.contains(entries[0]) && !manager.pending.contains(entries[0]));
        new CallbackRunnable(20, manager, entries[1]).run();
        new CallbackRunnable(20, manager, entries[2]).run();
        // Keys {0, 1, 2} become {1, 2}: 0 is dropped because its target is unretained, 1 stays
        // because its target is retained, and 2 stays because that value's key is null.
        assertEquals(Set.of(1, 2), manager.keys.keySet());
    }

    @Test
    public void ownerIsObservedUntilRemoved() {
        StateHolder holder = new StateHolder();
        holder.liveData.setValue(new ValueResult(result));
        ObserverHolder observer = new ObserverHolder(callback);
        // Type 22 starts observing, and the held result is delivered at once.
        new CallbackRunnable(22, holder, observer).run();
        CameraResult later = new CameraResult();
        holder.liveData.setValue(new ValueResult(later));
        // Type 21 removes the observer through the holder's owner, so the third value never
        // arrives.
        new CallbackRunnable(21, new LifecycleOwnerHolder(holder), observer).run();
        holder.liveData.setValue(new ValueResult(new CameraResult()));
        assertEquals(List.of(result, later), got);
    }

    @Test
    public void releaseCompletesWhenTheLastOwnerLeaves() {
        RequestTracker tracker = new RequestTracker();
        LifecycleOwnerHolder first = new LifecycleOwnerHolder(null);
        LifecycleOwnerHolder second = new LifecycleOwnerHolder(null);
        tracker.owners.add(first);
        tracker.owners.add(second);
        ResultCompleter release = new ResultCompleter();
        tracker.releaseCompleter = release;
        tracker.releaseFuture = release.future;
        // Removing one of two owners leaves the release future pending.
        new CallbackRunnable(23, tracker, first).run();
        assertFalse(release.future.isDone());
        new CallbackRunnable(23, tracker, second).run();
        // Removing the last owner completes the future with null; getNow returns that null rather
        // than the "" default. Both release fields are cleared as well.
        assertNull(release.future.getNow(""));
        assertNull(tracker.releaseCompleter);
        assertNull(tracker.releaseFuture);
    }

    @Test
    public void resultsReachTheirCallbacks() {
        // Type 24 unwraps a ResultWrapper, and type 26 takes the callback as the entry's key and
        // the ValueResult as the value.
        new CallbackRunnable(24, new ResultWrapper(new ValueResult(result)), callback).run();
        new CallbackRunnable(26, new AbstractMap.SimpleEntry<>(callback, "key"), new ValueResult(result)).run();
        StateHolder empty = new StateHolder();
        // A holder with no value delivers nothing, which is why exactly three results are
        // expected.
        new CallbackRunnable(27, empty, callback).run();
        StateHolder holder = new StateHolder();
        holder.liveData.setValue(new ValueResult(result));
        new CallbackRunnable(27, holder, callback).run();
        assertEquals(List.of(result, result, result), got);
    }

    @Test
    public void completerGetsTheStateOrFailsWithoutOne() throws Exception {
        StateHolder holder = new StateHolder();
        ResultCompleter none = new ResultCompleter();
        // With no value held, the completer fails with exactly this message.
        new CallbackRunnable(28, holder, none).run();
        ExecutionException e = assertThrows(ExecutionException.class, none.future::get);
        assertEquals("Observable has not yet been initialized with a value.", e.getCause().getMessage());
        holder.liveData.setValue(new ValueResult(result));
        ResultCompleter some = new ResultCompleter();
        new CallbackRunnable(28, holder, some).run();
        // With a value held, the future gets the CameraResult itself, not the ValueResult around
        // it.
        assertSame(result, some.future.get());
    }

    @Test
    public void mediatorFollowsItsSourcesOnceObserved() {
        SessionController controller = new SessionController();
        LiveData early = new LiveData();
        // The controller has no observer yet, so the source is stored but not yet observed.
        new CallbackRunnable(-1, controller, early).run();
        early.setValue("unheard");
        // The first observer starts every stored source, and early's current value, "unheard",
        // arrives at once.
        controller.observeForever(got::add);
        LiveData late = new LiveData();
        // Added while the controller is active, late is observed straight away.
        new CallbackRunnable(-1, controller, late).run();
        early.setValue("early");
        late.setValue("late");
        assertEquals(List.of("unheard", "early", "late"), got);
        // Both sources are in the entry map, with the last one added at its end.
        assertEquals(2, controller.sources.size);
        assertSame(late, controller.sources.end.key);

        // A null source throws NullPointerException with this exact message.
        NullPointerException npe = assertThrows(NullPointerException.class, () -> new CallbackRunnable(-1, controller, null).run());
        assertEquals("source cannot be null", npe.getMessage());
        // Adding late a second time is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new CallbackRunnable(-1, controller, late).run());
    }
}
