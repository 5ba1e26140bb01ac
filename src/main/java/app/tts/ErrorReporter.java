package app.tts;

import android.util.Log;

/**
 * Reports a caught error of the logistics layer with the class and method it came from.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error, String className, String method) {
        Log.w("Logistics", className + "." + method, error);
    }
}
