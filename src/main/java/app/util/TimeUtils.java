package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Time texts of the hub-wait detail: the trip time, chart labels and the hour slot a time falls in. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatTripTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** "HH:mm" */
    public static String formatTimeLabel(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    /** The hour a time falls in, "yyyyMMddHH": equal for times of one hourly slot. */
    public static String formatSlotKey(long time) {
        return new SimpleDateFormat("yyyyMMddHH").format(new Date(time));
    }
}
