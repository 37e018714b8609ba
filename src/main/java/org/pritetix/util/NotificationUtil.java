/*
 * Builds the app's status-bar notifications with NotificationCompat; each one opens an activity
 * when tapped. Callers pair them with the ID constants, and the download notification also works
 * out its percentage and a readable size.
 */
package org.pritetix.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.pritetix.frd.R;
import org.pritetix.ui.activity.DialogActivity;
import org.pritetix.ui.activity.HomeActivity;
import org.pritetix.ui.activity.article.ArticlePagerActivity;

public class NotificationUtil {

    /**
     * Fixed ID per notification kind. Posting again with the same ID replaces the earlier
     * notification, so repeated download updates reuse one entry.
     */
    public static final int DOWNLOAD_NOTIFICATION_ID = 1;
    public static final int PUSH_NOTIFICATION_ID = 2;
    public static final int SYNC_NOTIFICATION_ID = 3;
    public static final int ALARM_NOTIFICATION_ID = 4;

    /**
     * Binary unit, so 1 MB here means 1024 * 1024 bytes.
     */
    private static final int KB = 1024;

    public static Notification downloadNotification(Context context, int count, long totalSize, long downloadedSize) {
        Intent notificationIntent = DialogActivity.INTENT_DOWNLOAD(context);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Multiplies before dividing in long arithmetic to keep integer precision. Example:
        // 3,145,728 of 12,582,912 bytes gives 314,572,800 / 12,582,912 = 25. A total of 0 shows
        // 100 instead of dividing by zero.
        int progress = (int) (totalSize == 0L ? 100 : 100 * downloadedSize / totalSize);

        // Sizes truncate toward zero. For example, 5,000,000 gives 4882 / 1024 = 4, shown as
        // "4MB"; 2048 gives "2kB"; exactly 1024 stays "1024B" because both tests are strict.
        String size = totalSize + "B";
        // The first test is implied by the second, so only the larger threshold decides the MB
        // case.
        if (totalSize > KB && totalSize > KB * KB) {
            size = totalSize / KB / KB + "MB";
        } else if (totalSize > KB) {
            size = totalSize / KB + "kB";
        }

        // Auto-cancel is off, so tapping to open the download dialog does not remove the progress
        // notification.
        return new NotificationCompat.Builder(context)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.applicationTitle))
                .setContentText(context.getString(R.string.lbl_downloading) + count + " (" + size + ")")
                .setProgress(100, progress, false)
                .setAutoCancel(false)
                .build();
    }

    /**
     * An empty or null id opens the home screen; any other id opens the article pager with 0. The
     * id only chooses the target and is not put into the intent. The alert text becomes the body,
     * and the notification is removed on tap.
     */
    public static Notification gcmNotification(Context context, String id, String alert) {
        Intent notificationIntent;
        if (TextUtils.isEmpty(id)) {
            notificationIntent = HomeActivity.INTENT_HOME(context);
        } else {
            notificationIntent = ArticlePagerActivity.INTENT_PUSH(context, 0);
        }
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        String title = context.getString(R.string.applicationTitle);

        return new NotificationCompat.Builder(context)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(alert)
                .setAutoCancel(true)
                .build();
    }

    public static Notification programTimeNotification(Context context, String programTitle, boolean vibrate) {
        PendingIntent intent = PendingIntent.getActivity(context.getApplicationContext(), 0, HomeActivity.INTENT_HOME(context), 0);

        // With vibrate, the pattern starts at once, vibrates 100 ms, pauses 200 ms, then vibrates
        // 300 ms. Otherwise the pattern holds only a zero delay, with no on-period.
        return new NotificationCompat.Builder(context)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.applicationTitle))
                .setContentText(programTitle)
                .setAutoCancel(true)
                .setVibrate(vibrate ? new long[]{0, 100, 200, 300} : new long[]{0})
                .build();
    }

    /**
     * The same message is used as both title and body, and the notification stays after a tap.
     */
    public static Notification syncNotification(Context context, String message) {
        PendingIntent intent = PendingIntent.getActivity(context, 0, HomeActivity.INTENT_HOME(context), 0);

        return new NotificationCompat.Builder(context)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(message)
                .setContentText(message)
                .setAutoCancel(false)
                .build();
    }

    /**
     * The playback notification shows the item title under the app name and stays after a tap.
     */
    public static Notification playbackNotification(Context context, String title) {
        PendingIntent intent = PendingIntent.getActivity(context, 0, HomeActivity.INTENT_HOME(context), 0);

        return new NotificationCompat.Builder(context)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.applicationTitle))
                .setContentText(title)
                .setAutoCancel(false)
                .build();
    }

}
