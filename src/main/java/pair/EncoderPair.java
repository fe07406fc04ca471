/*
 * Holds two untyped values; EncoderFactory pairs a session with a format.
 */
package pair;

public final class EncoderPair {
    public final Object first;
    public final Object second;

    public EncoderPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
