/*
 * Points at one ProcessingState; several requests may share it.
 */
package pipeline;

public final class ProcessingRequest {
    public final ProcessingState state;

    public ProcessingRequest(ProcessingState state) {
        this.state = state;
    }
}
