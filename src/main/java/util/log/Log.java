/*
 * Sends info and warning lines to Timber; warn with a detail joins both with one space, so ("a",
 * "b") logs "a b".
 */
package util.log;

import timber.log.Timber;

/** The app's log calls, written to Timber. */
public final class Log {

    private Log() {
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void warn(String message, String detail) {
        Timber.w("%s %s", message, detail);
    }
}
