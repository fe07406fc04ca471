/*
 * Wraps a microphone AudioRecord built from a format's sample rate and channel count, and returns
 * one freshly copied chunk for each read.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import recording.RecordConfig;

import java.util.Arrays;

/** Reads 16-bit PCM from the microphone through an AudioRecord made from the format. */
public final class AudioCapture {
    public final AudioRecord recorder;
    private final byte[] buffer;

    public AudioCapture(RecordConfig config, MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // One channel selects mono; any other count selects stereo.
        int channelMask = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        // The minimum buffer size for this rate and mask sets both the read buffer and the
        // recorder's own buffer.
        int size = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        buffer = new byte[size];
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, size);
    }

    /** The bytes that one read gave; empty when it gave none. */
    public byte[] read() {
        int count = recorder.read(buffer, 0, buffer.length);
        // Copying means the reused buffer can be overwritten by the next read without changing
        // earlier chunks. For example, a 512-byte read gives a new 512-byte array, and zero or an
        // error code gives an empty one.
        return count > 0 ? Arrays.copyOf(buffer, count) : new byte[0];
    }
}
