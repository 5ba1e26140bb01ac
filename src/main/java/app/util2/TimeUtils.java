/*
 * Time constants in milliseconds, plus Joda-Time formatting of today's date or of an
 * epoch-millisecond instant. A default pattern is used when none is given.
 */
package app.util2;

import android.text.TextUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class TimeUtils {

    public static long hourMillis = 60l * 60l * 1000l;
    public static long dayMillis = 24l * hourMillis;
    public static long weekMillis = 7l * dayMillis;
    /**
     * A month is taken as a fixed 30 days.
     */
    public static long monthMillis = 30l * dayMillis;

    public static String formatNow(String pattern) {
        LocalDate now = new LocalDate();
        if (TextUtils.isEmpty(pattern)) {
            return now.toString("yyyy-MM-dd");
        } else {
            return now.toString(pattern);
        }
    }

    public static String formatTime(String pattern, long time) {
        // The epoch milliseconds are converted to a local date-time in the device's default time
        // zone before formatting.
        LocalDateTime time1 = new LocalDateTime(time);
        if (TextUtils.isEmpty(pattern)) {
            return time1.toString("yyyy-MM-dd HH:mm:ss");
        } else {
            return time1.toString(pattern);
        }
    }
}
