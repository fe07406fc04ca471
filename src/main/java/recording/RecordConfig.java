/*
 * The sample rate and channel count that the audio format is built from.
 */
package recording;

public final class RecordConfig {
    public final int sampleRate;
    public final int channels;

    public RecordConfig(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
