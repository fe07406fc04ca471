/*
 * Runs two jobs in turn on one single-thread executor, and waits on each with get() so its effects
 * are done before main goes on. The first hands a LiveData source to a SessionController that
 * already has a forever observer, so values set on the source later reach that printing observer.
 * The second delivers the result held by a StateHolder to an anonymous callback.
 */
import androidx.lifecycle.LiveData;

import app.camera.task.CallbackRunnable;

import core.CameraResult;
import core.ResultCallback;
import core.ValueResult;

import state.StateHolder;

import util.SessionController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Posts two jobs to an executor: a mediator source (default type), then a state delivery (27). */
public final class Example {
    public static void main(String[] args) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        SessionController controller = new SessionController();
        // Observing first makes the controller active, so a source added after this is observed as
        // soon as it is added, and both frames print.
        controller.observeForever(value -> System.out.println("mediator now holds " + value));
        LiveData source = new LiveData();
        executor.submit(new CallbackRunnable(99, controller, source)).get();
        source.setValue("frame 1");
        source.setValue("frame 2");

        StateHolder holder = new StateHolder();
        CameraResult result = new CameraResult();
        holder.liveData.setValue(new ValueResult(result));
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(CameraResult delivered) {
                // The held ValueResult wraps result itself, so onResult gets that same object and
                // prints "the held result".
                System.out.println("state delivered: " + (delivered == result ? "the held result" : delivered));
            }

            @Override
            public void onError(Exception error) {
                System.out.println("error: " + error);
            }
        };
        executor.submit(new CallbackRunnable(27, holder, callback)).get();

        // After shutdown no new jobs are accepted, and awaitTermination waits at most one second
        // for the worker thread to end.
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.SECONDS);
    }
}
