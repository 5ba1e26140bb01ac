/*
 * Formats, parses and measures times. It builds a new SimpleDateFormat or Calendar on each call,
 * and most methods use the device's default time zone. getTodayStartMillis is the exception: it
 * works in a fixed UTC+8 offset.
 */
package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Fixed durations in milliseconds: 3,600,000 per hour, 86,400,000 per day and 604,800,000 per
     * week. A month is counted as 30 days (2,592,000,000), so it does not follow calendar month
     * lengths.
     */
    public static long hourMillis = 60 * 60 * 1000;
    public static long dayMillis = hourMillis * 24;
    public static long weekMillis = dayMillis * 7;
    public static long monthMillis = dayMillis * 30;

    /**
     * format date
     * @param date date
     * @param format format pattern
     * @return String
     */
    public static String formatDate(Date date, String format) {

        String pattern;
        // A null or empty pattern falls back to the full date-time pattern.
        if (format == null || format.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        } else {
            pattern = format;
        }
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * format date by "yyyyMM"
     * @param milliseconds milliseconds
     * @return String
     */
    public static String formatYearMonth(long milliseconds) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long
        // needs no Date wrapper.
        return formatter.format(milliseconds);
    }

    //格式化.....
    public static String formatDay(long milliseconds) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(milliseconds));
    }

    public static String formatMinute(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(new Date(milliseconds));
    }

    // 当前是本月第几天
    public static int getDayOfMonth() {
        // Day of the current month in the default time zone, from 1 to 31.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String formatMonthDayTime(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(new Date(milliseconds));
    }

    public static String formatDateTime(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(milliseconds));
    }

    /**
     * @param dayOfMonth
     *          Any value accepted by {@code Calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)}
     *          will be used.
     */
    public static long endOfDay(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        // The day is set after the time fields, within the current month. A default Calendar is
        // lenient, so out-of-range days roll over: in March, 0 gives the last day of February,
        // 23:59:59.999.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    /**
     * @param dayOfMonth
     *          Any value accepted by {@code Calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)}
     *          will be used.
     */
    public static long startOfDay(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar.getTimeInMillis();
    }

    //解析时间 dateStr 格式: yyyy-MM-dd HH:mm:ss
    public static long parseDateTime(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Returns 0 when the text does not match the pattern; the ParseException is printed, not
        // thrown.
        long millionSeconds = 0;
        try {
            Date mDate = sdf.parse(dateStr);
            if (mDate != null) {
                millionSeconds = mDate.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }

    public static long getTodayStartMillis() {
        long currTimeSeconds = System.currentTimeMillis()/1000;
        // The remainder is the number of seconds since midnight at UTC+8. Example: at 72,000 s
        // (20:00 UTC), 72,000 + 28,800 = 100,800, and 100,800 mod 86,400 = 14,400. So 72,000 -
        // 14,400 = 57,600 s, which is 16:00 UTC, or midnight at UTC+8.
        long reminder = (currTimeSeconds + 8*60*60) %(24*60*60);
        return (currTimeSeconds - reminder)*1000;
    }

    /**
     * format date by "dd"
     */
    public static String formatDayOfMonth(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        try {
            // Any exception becomes an empty string instead of propagating.
            return formatter.format(milliseconds);
        } catch (Exception e) {
            return "";
        }
    }

    //格式化...小时
    public static String formatHour(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        try {
            return formatter.format(milliseconds);
        } catch (Exception e) {
            return "";
        }
    }

    //格式化.09:00
    public static String formatHourMinute(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        try {
            return formatter.format(milliseconds);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否工作时间
     * @param start 开始时间
     * @param end 结束时间
     */
    public static boolean isWorkingHour(int start, int end){

        long nowTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        // True only Monday to Friday, with the hour in the half-open range [start, end). With 9
        // and 18, 17:59 counts and 18:00 does not. When start >= end, the result is always false.
        if(calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
                && calendar.get(Calendar.HOUR_OF_DAY) >= start && calendar.get(Calendar.HOUR_OF_DAY) < end){
            return true;
        }else  {
            return false;
        }


    }

}
