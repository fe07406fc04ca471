/*
 * Packs an integer code, a target object and an argument into one Runnable whose run() switches on
 * the code to carry out one small deferred action. The actions cover frame-listener registration
 * on a capture session, session teardown, a blocking audio recording loop, forwarding values to
 * Flutter event sinks, delivering image-capture results, updating cache entries, wiring LiveData
 * observers and completing futures. Each case casts callback and arg to the types it expects, so
 * the code chosen at construction must match the objects passed in. Cases 11 to 14 run on the main
 * thread and post new instances with codes 16, 17 and 18 to the callbacks' executor, so the image
 * callback is reached in a second hop. Any code not matched by a case falls to default, which
 * registers a LiveData source with a mediator.
 */
package app.camera.task;

import state.StateHolder;

import capture.CaptureCallbackAdapter;
import capture.CaptureError;
import capture.CaptureFailure;
import capture.CaptureRequestHandle;
import capture.CaptureResultListener;
import capture.CaptureSessionHandler;
import capture.CapturedImage;
import capture.ExecutorHolder;
import capture.ImageCallback;
import capture.ImageReaderListener;
import capture.SavedImage;

import pipeline.ImageCloser;
import pipeline.ProcessingCallbacks;
import pipeline.ProcessingPipeline;
import pipeline.ProcessingRequest;
import pipeline.ProcessingState;

import core.CameraResult;
import core.CaptureCompletionHandler;
import core.DeferrableSurface;
import core.LifecycleOwnerHolder;
import core.ObserverHolder;
import core.ObserverOwner;
import core.RequestTracker;
import core.ResultCallback;
import core.ResultWrapper;
import core.Transformer;
import core.ValueResult;

import util.SessionController;
import util.SessionStarter;

import logging.Logger;

import checks.Checks;

import observers.ObserverAdapter;

import linked.EntryMap;
import linked.MapNode;

import cache.CacheEntry;
import cache.CacheManager;
import cache.CacheValue;
import cache.Cacheable;

import registry.ResourceState;

import futures.ResultCompleter;

import config.CameraConfig;

import pair.EncoderPair;

import recording.RecordingTask;

import audio.AudioCapture;
import audio.RecorderState;

import streams.ImageStreamHandler;
import streams.StateStreamHandler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import io.flutter.plugin.common.EventChannel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import android.graphics.Bitmap;
import android.media.MediaFormat;

/**
 * The meaning of callback and arg depends entirely on type; a mismatched pair fails with
 * ClassCastException only when run() executes.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * Selects the switch case in run(); codes 0 to 28 have dedicated cases and any other value
     * runs the default branch.
     */
    public final int type;
    /**
     * Target of the action, cast per case; for code 26 it is a Map.Entry whose key is the
     * callback.
     */
    public final Object callback;
    /**
     * Payload for the action; may legitimately be null for code 4, where the second handle is
     * optional.
     */
    public final Object arg;

    public CallbackRunnable(int type, Object callback, Object arg) {
        this.type = type;
        this.callback = callback;
        this.arg = arg;
    }

    /**
     * Blocks on the surface's termination future, so it must run off any thread that future
     * depends on. On success it decrements the global total count and logs it with the used count.
     * On failure it logs the captured stack trace, then throws while holding surface.lock so
     * closed and useCount are read consistently.
     */
    private void reportCompletedSurfaceInternal() {
        DeferrableSurface surface = (DeferrableSurface) callback;
        String stackTrace = (String) this.arg;

        try {
            surface.terminationFuture.get();
            surface.printCounts("Surface terminated", DeferrableSurface.totalCount.decrementAndGet(), DeferrableSurface.usedCount.get());
        } catch (Exception e) {
            Logger.warn("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
            synchronized (surface.lock) {
                throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", surface, surface.closed, surface.useCount), e);
            }
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                CaptureSession captureSession = (CaptureSession) this.callback;
                // A closed session ignores the listener entirely, so nothing is added and no drain
                // happens.
                if (!captureSession.closed) {
                    captureSession.listeners.add((FrameListener) this.arg);
                    // A negative trackIndex means no track is selected yet; the listener is stored
                    // and drained later once one exists.
                    if (captureSession.trackIndex >= 0) {
                        captureSession.drain();
                    }
                    return;
                }
                return;
            }
            case 1: {
                CaptureSession captureSession = (CaptureSession) this.callback;
                // The semaphore replaces any earlier one without releasing it; draining follows
                // the same trackIndex rule as code 0.
                captureSession.pendingSemaphore = (Semaphore) this.arg;
                if (captureSession.trackIndex >= 0) {
                    captureSession.drain();
                }
                return;
            }
            case 2: {
                CaptureCallbackAdapter adapter = (CaptureCallbackAdapter) this.callback;
                Objects.requireNonNull(adapter);
                ((CaptureCompletionHandler) this.arg).complete(adapter);
                return;
            }
            case 3: {
                CaptureSessionHandler sessionHandler = (CaptureSessionHandler) this.callback;
                ResultCompleter completer = (ResultCompleter) this.arg;
                CameraConfig currentConfig = sessionHandler.config;
                ResourceState resourceState = currentConfig.resourceState;
                // All four resource collections and the count are reset together under the state's
                // lock so no reader sees a half-cleared state.
                synchronized (resourceState.lock) {
                    resourceState.active.clear();
                    resourceState.pending.clear();
                    resourceState.released.clear();
                    resourceState.queued.clear();
                    resourceState.count = 0;
                }
                currentConfig.tracker.reset();
                // Executor shutdown and thread quit only apply when the handler owns a thread;
                // with no thread only the state reset and completion happen.
                if (sessionHandler.handlerThread != null) {
                    Executor executor = sessionHandler.executor;
                    if (executor instanceof ExecutorHolder) {
                        ExecutorHolder executorHolder = (ExecutorHolder) executor;
                        synchronized (executorHolder.lock) {
                            // The isShutdown check under the holder's lock keeps a repeated
                            // teardown from calling shutdown twice.
                            if (!executorHolder.executorService.isShutdown()) {
                                executorHolder.executorService.shutdown();
                            }
                        }
                    }
                    sessionHandler.handlerThread.quit();
                }
                // Completed only after every teardown step, so anyone waiting on the completer
                // observes a fully released handler.
                completer.set(null);
                return;
            }
            case 4: {
                CaptureRequestHandle firstHandle = (CaptureRequestHandle) this.callback;
                // The first handle is required; a null callback throws NullPointerException before
                // the second is considered.
                firstHandle.close();
                CaptureRequestHandle secondHandle = (CaptureRequestHandle) this.arg;
                if (secondHandle != null) {
                    secondHandle.close();
                    return;
                }
                return;
            }
            case 5: {
                CaptureResultListener listener = (CaptureResultListener) this.callback;
                Objects.requireNonNull(listener);
                ((CaptureCompletionHandler) this.arg).complete(listener);
                return;
            }
            case 6: {
                ((ImageReaderListener) this.callback).onFailure((CaptureFailure) this.arg);
                return;
            }
            case 7: {
                RecordingTask recordingTask = (RecordingTask) this.callback;
                CountDownLatch latch = (CountDownLatch) this.arg;
                // Both start as null so the finally block can release whatever was actually
                // created; a failure before the recorder starts passes null for both.
                ByteSink byteSink = null;
                AudioCapture audioCapture = null;
                try {
                    EncoderPair encoderPair = recordingTask.encoderFactory().create(recordingTask.config, recordingTask);
                    ByteSink encoder = (ByteSink) encoderPair.first;
                    MediaFormat audioFormat = (MediaFormat) encoderPair.second;
                    audioCapture = new AudioCapture(recordingTask.config, audioFormat);
                    audioCapture.recorder.startRecording();
                    // The sink is only handed to release once the recorder has started.
                    byteSink = encoder;
                    byteSink.open();
                    recordingTask.activeCapture = audioCapture;
                    recordingTask.onStarted();
                    // Releases waiters as soon as recording has started; the finally block counts
                    // down again, which covers a start failure and is harmless once the count is
                    // already zero.
                    latch.countDown();
                    while (recordingTask.isRunning()) {
                        // Pausing only applies when a pause handle exists; with a null pauseHandle
                        // the paused flag is ignored and reading continues.
                        boolean paused = recordingTask.pauseHandle != null && recordingTask.paused.get();
                        if (paused) {
                            recordingTask.callbacks.stateListener.onStateChanged(RecorderState.PAUSE);
                            // Blocks this thread until the resume semaphore is released; the loop
                            // then rechecks isRunning before reading again.
                            recordingTask.resumeSignal.acquire();
                        } else {
                            byte[] bytes = audioCapture.read();
                            // Empty reads are skipped so the sink never receives a zero-length
                            // chunk.
                            if (bytes.length != 0) {
                                byteSink.write(bytes);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, including an interrupt while paused, ends the loop and is
                    // reported through onError rather than rethrown.
                    recordingTask.callbacks.onError(ex);
                } finally {
                    latch.countDown();
                    recordingTask.activeCapture = null;
                    recordingTask.release(audioCapture, byteSink);
                }
                return;
            }
            case 8: {
                ImageStreamHandler imageStreamHandler = (ImageStreamHandler) this.callback;
                EventChannel.EventSink eventSink = imageStreamHandler.eventSink;
                // Without an attached listener the bytes are dropped silently.
                if (eventSink != null) {
                    eventSink.success((byte[]) this.arg);
                    return;
                }
                return;
            }
            case 9: {
                StateStreamHandler stateStreamHandler = (StateStreamHandler) this.callback;
                EventChannel.EventSink eventSink = stateStreamHandler.eventSink;
                if (eventSink != null) {
                    // Sends the state's value field rather than the enum itself, so the Flutter
                    // side receives a plain value.
                    eventSink.success(((RecorderState) this.arg).value);
                    return;
                }
                return;
            }
            case 10: {
                StateStreamHandler stateStreamHandler = (StateStreamHandler) this.callback;
                EventChannel.EventSink eventSink = stateStreamHandler.eventSink;
                if (eventSink != null) {
                    Exception exc = (Exception) this.arg;
                    // Errors are reported with code "-1" and the exception's message; nothing is
                    // sent when no sink is attached.
                    eventSink.error("-1", exc.getMessage(), exc);
                    return;
                }
                return;
            }
            case 11: {
                ProcessingState state = ((ProcessingRequest) this.callback).state;
                SessionStarter.checkMainThread();
                CapturedImage argImage = (CapturedImage) this.arg;
                // An aborted request still owns the captured image, so it is closed here to
                // release it instead of being delivered.
                if (state.aborted) {
                    argImage.close();
                } else {
                    // Throws IllegalStateException if the capture signal's future has not
                    // completed, enforcing that the capture step precedes the final result.
                    Checks.checkState("onImageCaptured() must be called before onFinalResult()", state.captureSignal.future.isDone());
                    // Marked completed before posting, so the state records completion on the main
                    // thread regardless of when the executor runs the delivery.
                    state.markCompleted();
                    ProcessingCallbacks processingCallbacks = state.callbacks;
                    processingCallbacks.executor.execute(new ImageCloser(processingCallbacks, argImage));
                }
                return;
            }
            case 12: {
                ProcessingState state = ((ProcessingRequest) this.callback).state;
                SessionStarter.checkMainThread();
                if (!state.aborted) {
                    Checks.checkState("onImageCaptured() must be called before onFinalResult()", state.captureSignal.future.isDone());
                    state.markCompleted();
                    ProcessingCallbacks processingCallbacks = state.callbacks;
                    // Re-posts as code 17 so the saved image reaches the callback on the
                    // callbacks' executor.
                    processingCallbacks.executor.execute(new CallbackRunnable(17, processingCallbacks, (SavedImage) this.arg));
                }
                return;
            }
            case 13: {
                ProcessingState state = ((ProcessingRequest) this.callback).state;
                SessionStarter.checkMainThread();
                // Postview bitmaps are optional progress output, so unlike codes 11, 12 and 14
                // there is no ordering check and the request is not marked completed.
                if (!state.aborted) {
                    ProcessingCallbacks processingCallbacks = state.callbacks;
                    processingCallbacks.executor.execute(new CallbackRunnable(16, processingCallbacks, (Bitmap) this.arg));
                }
                return;
            }
            case 14: {
                ProcessingState state = ((ProcessingRequest) this.callback).state;
                SessionStarter.checkMainThread();
                // Errors go through the same ordering check and completion as successful results,
                // then reach the callback through code 18.
                if (!state.aborted) {
                    Checks.checkState("onImageCaptured() must be called before onFinalResult()", state.captureSignal.future.isDone());
                    state.markCompleted();
                    CaptureError captureError = (CaptureError) this.arg;
                    SessionStarter.checkMainThread();
                    ProcessingCallbacks processingCallbacks = state.callbacks;
                    processingCallbacks.executor.execute(new CallbackRunnable(18, processingCallbacks, captureError));
                }
                return;
            }
            case 15: {
                ((ProcessingPipeline) this.callback).requests.remove((ProcessingState) this.arg);
                return;
            }
            case 16: {
                ImageCallback imageCallback = ((ProcessingCallbacks) this.callback).callback;
                // A missing callback simply drops the bitmap, unlike codes 17 and 18, which fail
                // when it is absent.
                if (imageCallback != null) {
                    imageCallback.onPostviewBitmapAvailable((Bitmap) this.arg);
                    return;
                }
                return;
            }
            case 17: {
                ImageCallback imageCallback = ((ProcessingCallbacks) this.callback).callback;
                // Both requireNonNull calls throw NullPointerException before onImageSaved is
                // reached.
                Objects.requireNonNull(imageCallback);
                SavedImage savedImage = (SavedImage) this.arg;
                Objects.requireNonNull(savedImage);
                imageCallback.onImageSaved(savedImage);
                return;
            }
            case 18: {
                ImageCallback imageCallback = ((ProcessingCallbacks) this.callback).callback;
                if (imageCallback != null) {
                    imageCallback.onError((CaptureError) this.arg);
                    return;
                }
                // Reached only when the callback is null, so an error with no registered callback
                // surfaces as an exception instead of being lost.
                throw new IllegalStateException("One and only one callback is allowed.");
            }
            case 19: {
                CacheEntry cacheEntry = (CacheEntry) this.callback;
                Objects.requireNonNull(cacheEntry);
                CacheValue cacheValue = (CacheValue) this.arg;
                // onApply runs before the value is stored and onUpdate after, so observers of
                // onUpdate see the new value in place.
                cacheValue.onApply.run();
                cacheEntry.value = cacheValue;
                cacheEntry.onUpdate.run();
                return;
            }
            case 20: {
                CacheManager cacheManager = (CacheManager) this.callback;
                CacheEntry cacheEntry = (CacheEntry) this.arg;
                synchronized (cacheManager) {
                    // Snapshot taken before the entry is added, so the loop below revisits only
                    // entries loaded earlier; an entry that was already loaded appears in the
                    // snapshot and is dispatched twice.
                    Set prevItems = new HashSet(cacheManager.loaded);
                    cacheManager.pending.remove(cacheEntry);
                    cacheManager.loaded.add(cacheEntry);
                    // The key is dropped when the entry has no value, no reference, or a target
                    // that is no longer retained, and only if a non-null key exists. Example: a
                    // value whose target reports isRetained() false with key K removes K; a null
                    // value leaves the keys untouched.
                    if ((cacheEntry.value == null || cacheEntry.value.reference == null || !((Cacheable) cacheEntry.value.reference.target).isRetained()) && (cacheEntry.value != null ? cacheEntry.value.key() : null) != null) {
                        cacheManager.keys.remove(cacheEntry.value != null ? cacheEntry.value.key() : null);
                    }
                    // The updated entry is dispatched first, then each previously loaded entry.
                    // Example: loaded {A, B} plus new C dispatches C, then A and B in HashSet
                    // order.
                    cacheManager.dispatch(cacheEntry);
                    Iterator it = prevItems.iterator();
                    while (it.hasNext()) {
                        cacheManager.dispatch((CacheEntry) it.next());
                    }
                }
                return;
            }
            case 21: {
                ((LifecycleOwnerHolder) this.callback).getLifecycleOwner().getLiveData().removeObserver((Observer) this.arg);
                return;
            }
            case 22: {
                ((ObserverOwner) this.callback).getLiveData().observeForever((ObserverHolder) this.arg);
                return;
            }
            case 23: {
                RequestTracker tracker = (RequestTracker) this.callback;
                LifecycleOwnerHolder lifecycleOwner = (LifecycleOwnerHolder) this.arg;
                synchronized (tracker.lock) {
                    tracker.owners.remove(lifecycleOwner);
                    // When the last owner leaves, the release completer is completed with null and
                    // both fields are cleared. requireNonNull throws NullPointerException if the
                    // completer is already null at that point.
                    if (tracker.owners.isEmpty()) {
                        Objects.requireNonNull(tracker.releaseCompleter);
                        tracker.releaseCompleter.set(null);
                        tracker.releaseCompleter = null;
                        tracker.releaseFuture = null;
                    }
                }
                return;
            }
            case 24: {
                ResultCallback resultCallback = (ResultCallback) this.arg;
                final ResultWrapper resultWrapper = (ResultWrapper) this.callback;

                resultCallback.onResult(resultWrapper.holder.value);
                return;
            }
            case 25: {
                reportCompletedSurfaceInternal();
                return;
            }
            case 26: {
                Map.Entry entry = (Map.Entry) this.callback;
                ((ResultCallback) entry.getKey()).onResult(((ValueResult) this.arg).value);
                return;
            }
            case 27: {
                // Reads the LiveData's current value directly; before any value is posted it is
                // null and the callback is never invoked.
                final ValueResult valueResult = (ValueResult) ((StateHolder) this.callback).liveData.getValue();
                if (valueResult != null) {
                    CameraResult cameraResult = valueResult.value;
                    ResultCallback resultCallback = (ResultCallback) this.arg;
                    resultCallback.onResult(cameraResult);
                    return;
                }
                return;
            }
            case 28: {
                ValueResult valueResult = (ValueResult) ((StateHolder) this.callback).liveData.getValue();
                ResultCompleter completer = (ResultCompleter) this.arg;
                // A missing value completes the completer exceptionally instead of leaving it
                // pending.
                if (valueResult == null) {
                    completer.setException(new IllegalStateException("Observable has not yet been initialized with a value."));
                } else {
                    completer.set(valueResult.value);
                }
                return;
            }
            default: {
                final SessionController mediator = (SessionController) this.callback;
                final LiveData source = (LiveData) this.arg;
                // The mediator is wrapped in an adapter and then a transformer, and that
                // transformer is the observer stored with the source.
                ObserverAdapter wrappedObserver = new ObserverAdapter(1, mediator);

                Transformer observer = new Transformer(1, wrappedObserver);
                Objects.requireNonNull(mediator);
                // Rejects a null source before the entry map is touched, so a failed call leaves
                // the sources list unchanged.
                if (source == null) {
                    throw new NullPointerException("source cannot be null");
                }
                MediatorLiveData.Source newSource = new MediatorLiveData.Source(source, observer);
                EntryMap sources = mediator.sources;
                // Lookup and insertion mirror a put-if-absent on a doubly linked map: an existing
                // node keeps its value, and a new node is appended and treated as having no prior
                // value.
                MapNode existing = sources.get(source);
                Object existingValue;
                if (existing != null) {
                    existingValue = existing.value;
                } else {
                    // Append the new source at the end of the linked entries.
                    MapNode added = new MapNode(source, newSource);
                    // Size is bumped before linking. Example: empty map gets A as both start and
                    // end; adding B sets A.next to B, B.previous to A and end to B.
                    sources.size++;
                    MapNode last = sources.end;
                    if (last == null) {
                        sources.start = added;
                        sources.end = added;
                    } else {
                        last.next = added;
                        added.previous = last;
                        sources.end = added;
                    }
                    existingValue = null;
                }
                MediatorLiveData.Source existingSource = (MediatorLiveData.Source) existingValue;
                // Compared by reference against the observer built in this call, so re-adding a
                // source paired with a different observer throws IllegalArgumentException.
                if (existingSource != null && existingSource.observer != observer) {
                    throw new IllegalArgumentException("This source was already added with the different observer");
                }
                // A newly added source is observed at once only while the mediator has active
                // observers; otherwise it is only recorded here.
                if (existingSource == null && mediator.activeCount > 0) {
                    source.observeForever(newSource);
                }
                return;
            }
        }
    }
}
