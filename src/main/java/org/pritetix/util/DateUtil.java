package org.pritetix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day arithmetic in the device's time zone. Times are milliseconds since the epoch.
 */
public class DateUtil {

    /**
     * Midnight at the start of the day that contains date.
     */
    public static long startOfDate(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * The last millisecond of the day that contains date.
     */
    public static long endOfDate(long date) {
        return addDays(startOfDate(date), 1) - 1;
    }

    /**
     * Moves date by whole calendar days, so a day with a daylight-saving change keeps the time of
     * day.
     */
    public static long addDays(long date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /**
     * The day of date as "yyyy-MM-dd", the form the program feed takes.
     */
    public static String toYMDString(long date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * A playback time as "m:ss", or "h:mm:ss" from one hour on. 75000 gives "1:15".
     */
    public static String formatAudioTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
