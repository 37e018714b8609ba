package org.pritetix.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;

/**
 * Dates of the API are instants; days, times of day and the schedule's start of day are taken in
 * the device's time zone. The schedule and clip requests carry that instant in UTC.
 */
public class DateTimeUtils {

    private static final String FILE_TIMESTAMP_PATTERN = "yyyyMMddHHmmss";
    private static final String TIME_PATTERN = "HH:mm";

    /**
     * For example 80000 ms gives "01:20" and 3725000 ms gives "1:02:05". Negative values give
     * "00:00".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(millis, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The utcdatetime value of the API: the instant in UTC, for example "20240305230000".
     */
    public static String formatFileTimestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Weekday and date in the context's language, for example "Tuesday, March 5".
     */
    public static String formatDate(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatTimeOfDay(long timestamp) {
        return formatTime(new Date(timestamp));
    }

    /**
     * For example "5 minutes ago", or "in 2 hours" for a time ahead.
     */
    public static CharSequence getRelativeTime(long timestamp) {
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Negative while the media lies in the future.
     */
    public static int getSecondsSincePublished(Media media) {
        return (int) ((System.currentTimeMillis() - media.getPubDateTimestamp()) / 1000);
    }

    /**
     * Share of the duration that has passed since publication, 0 to 100. Media without a duration
     * give 0.
     */
    public static int getPercentPlayed(Media media) {
        if (media.getDuration() <= 0) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - media.getPubDateTimestamp();
        long percent = elapsed * 100 / (media.getDuration() * 1000L);
        return (int) Math.max(0, Math.min(100, percent));
    }

    /**
     * Broadcasting now: published, and its end, when known, still ahead.
     */
    public static boolean isMediaRecent(Media media) {
        Date now = new Date();
        Date end = media.getActualEndDate();
        return !media.getPubDate().after(now) && (end == null || end.after(now));
    }

    public static boolean isVideoRecent(Video video) {
        return isMediaRecent(video);
    }

    public static boolean isAudioRecent(Audio audio) {
        return isMediaRecent(audio);
    }

    public static boolean isPublished(Media media) {
        return !media.getPubDate().after(new Date());
    }

    public static boolean isScheduled(Media media) {
        return media.getPubDate().after(new Date());
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(first);
        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(second);
        return firstCalendar.get(Calendar.ERA) == secondCalendar.get(Calendar.ERA)
                && firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /**
     * Minutes since midnight, 0 to 1439; 14:30 gives 870.
     */
    public static int minutesOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Midnight at the start of the date's day.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
