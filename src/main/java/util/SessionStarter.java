/*
 * A guard for calls that belong on the main thread.
 */
package util;

import android.os.Looper;

public final class SessionStarter {
    private SessionStarter() {
    }

    public static void checkMainThread() {
        // Throws IllegalStateException unless the current thread is the main Looper's thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
