/*
 * Detects rapid clicks with one static two-slot history shared by every caller. Each call shifts
 * in the current uptime and reports whether the previous call fell within the window.
 */
package app.util;

import android.os.SystemClock;

//基于某个时间阈值的防抖动

public final class ClickThrottle {

    public static final long[] timestamps = new long[2];

    public static boolean isRapidClick() {
        return isRapidClickWithin(1500);
    }

    public static boolean isRapidClickWithin(int delta) {
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        // Example with the 1500 ms default: calls at 10000 and 11000 leave timestamps[0]=10000 ≥
        // 9500, so the second call returns true.
        return timestamps[0] >= SystemClock.uptimeMillis() - delta;
    }
}
