/*
 * Builds the sink and format a recording needs.
 */
package recording;

import android.media.MediaFormat;

import pair.EncoderPair;

/** Pairs the task's session, the sink that the recording writes to, with the audio format. */
public final class EncoderFactory {
    public EncoderPair create(RecordConfig config, RecordingTask task) {
        // Raw PCM at the config's rate and channel count. AudioCapture later reads these two keys
        // back, and picks mono only for one channel.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, config.sampleRate, config.channels);
        return new EncoderPair(task.session, format);
    }
}
