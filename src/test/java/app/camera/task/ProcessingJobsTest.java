/*
 * Checks, by job type, what a CallbackRunnable does with a processing request: 11 hands a captured
 * image to the callback and then closes it, 12 a saved image, 13 a postview bitmap, 14 an error,
 * and 15 drops a state from a pipeline. Each request wraps a ProcessingState whose capture signal
 * and aborted flag decide whether delivery happens. Every callback argument and image close lands
 * in got, so tests assert both what arrived and in what order.
 */
package app.camera.task;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import capture.*;
import pipeline.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessingJobsTest {
    /**
     * A fresh list for each test, since JUnit builds a new instance per test method.
     */
    final List<Object> got = new ArrayList<>();
    final ImageCallback callback = new ImageCallback() {
        @Override
        public void onImageAvailable(CapturedImage image) {
            got.add(image);
        }

        @Override
        public void onPostviewBitmapAvailable(Bitmap bitmap) {
            got.add(bitmap);
        }

        @Override
        public void onImageSaved(SavedImage image) {
            got.add(image);
        }

        @Override
        public void onError(CaptureError error) {
            got.add(error);
        }
    };
    /**
     * Closing the image records "closed", so a test can see that it was closed and when.
     */
    final CapturedImage image = () -> got.add("closed");

    ProcessingRequest request(ImageCallback callback, boolean captured) {
        // Runnable::run runs each callback on the calling thread, so got is filled before run()
        // returns.
        ProcessingState state = new ProcessingState(new ProcessingCallbacks(Runnable::run, callback));
        if (captured) {
            // Marks the capture as done; without it types 11 and 14 throw, as the last test shows.
            state.captureSignal.set(null);
        }
        return new ProcessingRequest(state);
    }

    @Test
    public void imageReachesTheCallbackThenCloses() {
        ProcessingRequest request = request(callback, true);
        new CallbackRunnable(11, request, image).run();
        assertEquals(List.of(image, "closed"), got);
        assertTrue(request.state.completed);

        ProcessingRequest aborted = request(callback, true);
        // An aborted request still closes the image but skips the callback, so only a second
        // "closed" is added.
        aborted.state.aborted = true;
        new CallbackRunnable(11, aborted, image).run();
        assertEquals(List.of(image, "closed", "closed"), got);
    }

    @Test
    public void savedImageReachesTheCallbackUnlessAborted() {
        SavedImage saved = new SavedImage();
        new CallbackRunnable(12, request(callback, true), saved).run();
        ProcessingRequest aborted = request(callback, true);
        aborted.state.aborted = true;
        new CallbackRunnable(12, aborted, new SavedImage()).run();
        assertEquals(List.of(saved), got);
    }

    @Test
    public void postviewArrivesBeforeTheCaptureSignalAndIsDroppedWithoutCallback() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        new CallbackRunnable(13, request(callback, false), bitmap).run();
        // With no callback the bitmap is dropped without an error, unlike type 14.
        new CallbackRunnable(13, request(null, false), bitmap).run();
        assertEquals(List.of(bitmap), got);
    }

    @Test
    public void errorNeedsItsOneCallback() {
        CaptureError error = new CaptureError();
        new CallbackRunnable(14, request(callback, true), error).run();
        assertEquals(List.of(error), got);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new CallbackRunnable(14, request(null, true), error).run());
        assertEquals("One and only one callback is allowed.", e.getMessage());
    }

    @Test
    public void forgetsTheRequest() {
        ProcessingPipeline pipeline = new ProcessingPipeline();
        ProcessingState state = request(callback, true).state;
        pipeline.requests.add(state);
        new CallbackRunnable(15, pipeline, state).run();
        assertTrue(pipeline.requests.isEmpty());
    }

    @Test
    public void finalResultsNeedTheCaptureSignalAndTheMainThread() throws Exception {
        // Steps by 3, so only types 11 and 14 are tried.
        for (int type = 11; type <= 14; type += 3) {
            CallbackRunnable early = new CallbackRunnable(type, request(callback, false), null);
            IllegalStateException e = assertThrows(IllegalStateException.class, early::run);
            assertEquals("onImageCaptured() must be called before onFinalResult()", e.getMessage());
        }
        FutureTask<Void> offMain = new FutureTask<>(new CallbackRunnable(12, request(callback, true), new SavedImage()), null);
        new Thread(offMain).start();
        // get() wraps the job's failure in an ExecutionException, so the IllegalStateException is
        // its cause.
        Exception e = assertThrows(Exception.class, offMain::get);
        assertTrue(e.getCause() instanceof IllegalStateException);
    }
}
