/*
 * Three recorder states, each carrying a fixed number from 0 to 2.
 */
package audio;

public enum RecorderState {
    PAUSE(0),
    RECORD(1),
    STOP(2);

    /** What the state is sent as over the channel. */
    public final int value;

    RecorderState(int value) {
        this.value = value;
    }
}
