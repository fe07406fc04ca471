/*
 * Throws IllegalStateException with the given message whenever the checked state is false.
 */
package checks;

public final class Checks {
    private Checks() {
    }

    public static void checkState(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
