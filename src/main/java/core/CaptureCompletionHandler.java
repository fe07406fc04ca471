/*
 * Takes the completed object; type-2 and type-5 jobs pass theirs here.
 */
package core;

/** Receives what completed a capture: an adapter or a result listener. */
public interface CaptureCompletionHandler {
    void complete(Object completed);
}
