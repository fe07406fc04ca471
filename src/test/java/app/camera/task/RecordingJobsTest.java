/*
 * Drives a RecordingTask and the two Flutter stream handlers through CallbackRunnable jobs, while
 * Robolectric's ShadowAudioRecord supplies fake audio. listenedTask attaches the Sink lists to
 * both handlers and joins the image handler to the task's session, so chunks and state values land
 * in chunks and states. Tests pump the main looper with idleUntil until the expected count shows
 * up.
 */
package app.camera.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import audio.RecorderState;
import io.flutter.plugin.common.EventChannel;
import recording.RecordConfig;
import recording.RecordingCallbacks;
import recording.RecordingTask;
import streams.ImageStreamHandler;
import streams.StateStreamHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
    /** A Flutter sink that keeps what it is sent. */
    static final class Sink extends ArrayList<Object> implements EventChannel.EventSink {
        @Override
        public void success(Object event) {
            add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Errors are stored as one "code message" string, so a test can match a prefix such as
            // "-1 ".
            add(errorCode + " " + errorMessage);
        }
    }

    final Sink states = new Sink();
    final Sink chunks = new Sink();
    final StateStreamHandler stateHandler = new StateStreamHandler();
    final ImageStreamHandler imageHandler = new ImageStreamHandler();

    RecordingTask listenedTask(RecordConfig config) {
        stateHandler.onListen(null, states);
        imageHandler.onListen(null, chunks);
        RecordingTask task = new RecordingTask(config, new RecordingCallbacks(stateHandler));
        // Job type 0 joins the image handler to the task's session, which is how recorded chunks
        // reach chunks.
        new CallbackRunnable(0, task.session, imageHandler).run();
        return task;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round; on
     * timeout it just returns and the asserts fail.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void clearSource() {
        // The shadow keeps the fake source statically, so it is cleared before the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsChunksAndStatesToTheFlutterSinks() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read stamps its count into the first byte and returns 2 for reads 1 to 3,
                // then 0, so three chunks arrive and the last is {3, 0}.
                data[offset] = (byte) reads.incrementAndGet();
                return reads.get() > 3 ? 0 : 2;
            }
        });
        RecordingTask task = listenedTask(new RecordConfig(16000, 1));
        CountDownLatch latch = new CountDownLatch(1);
        // Job type 7 records on this thread and counts down the latch; the next test shows it does
        // so even when the start fails.
        Thread thread = new Thread(new CallbackRunnable(7, task, latch));
        thread.start();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        idleUntil(() -> chunks.size() == 3);
        task.pause();
        idleUntil(() -> states.size() == 2);
        task.stop();
        thread.join(5000);
        idleUntil(() -> states.size() == 3);

        // One state per step: recording, then after pause(), then after stop().
        assertEquals(List.of(1, 0, 2), states);
        assertEquals(3, chunks.size());
        assertArrayEquals(new byte[] {3, 0}, (byte[]) chunks.get(2));
        assertNull(task.activeCapture);
    }

    @Test
    public void aFailingRecorderIsReportedOnceAndReleased() throws Exception {
        // With a sample rate of 1 the recorder fails to start, which arrives as one "-1 ..." error
        // followed only by the STOP state.
        RecordingTask task = listenedTask(new RecordConfig(1, 1));
        CountDownLatch latch = new CountDownLatch(1);
        new CallbackRunnable(7, task, latch).run();
        assertEquals(0, latch.getCount());
        idleUntil(() -> states.size() == 2);
        assertTrue(states.get(0).toString().startsWith("-1 "));
        assertEquals(List.of(RecorderState.STOP.value), states.subList(1, states.size()));
    }

    @Test
    public void streamsSendOnlyWhileASinkListens() {
        byte[] chunk = {9};
        Runnable[] jobs = {new CallbackRunnable(8, imageHandler, chunk), new CallbackRunnable(9, stateHandler, RecorderState.RECORD),
                new CallbackRunnable(10, stateHandler, new Exception("lost"))};
        for (Runnable job : jobs) {
            // No sink listens yet, so these sends are dropped.
            job.run();
        }
        imageHandler.onListen(null, chunks);
        stateHandler.onListen(null, states);
        for (Runnable job : jobs) {
            job.run();
        }
        imageHandler.onCancel(null);
        // After cancel the chunk is not sent again, so chunks keeps one entry.
        jobs[0].run();
        assertEquals(List.of(chunk), chunks);
        assertEquals(List.of(1, "-1 lost"), states);
    }
}
