/*
 * Shows the program-time notification when a scheduled alarm fires. The static builders create the
 * broadcast intents that alarms carry, and onReceive reads the title and program id back from
 * them. A notification is posted only if getAlarm still finds that program's alarm row, so
 * deleting the row is enough to silence an alarm that is already scheduled.
 */
package org.pritetix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.provider.Contract;
import org.pritetix.util.NotificationUtil;

public class NotificationTimeReceiver extends BroadcastReceiver {

    private static final String EXTRA_NOTIFICATION_TITLE = "title";
    private static final String EXTRA_PROGRAM_ID = "id";

    /**
     * Carries no extras; PendingIntent matching ignores extras, so this matches a scheduled alarm
     * intent that has the same request code.
     */
    public static Intent cancelBroadcastNotificationTime(Context context) {
        return new Intent(context, NotificationTimeReceiver.class);
    }

    public static Intent broadcastNotificationTime(Context context, String notificationTitle, String programId) {
        Intent intent = new Intent(context, NotificationTimeReceiver.class);

        intent.putExtra(EXTRA_NOTIFICATION_TITLE, notificationTitle);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);

        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        String programId = intent.getStringExtra(EXTRA_PROGRAM_ID);

        Contract.Alarm alarm = getAlarm(context, programId);

        if (alarm != null) {
            Cfg cfg = AppUtil.getCfg(context);
            boolean useVibration = cfg.notifUseVibration();

            Notification notification = NotificationUtil.programTimeNotification(context, notificationTitle, useVibration);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Because the notification id is fixed, a later alarm replaces the previous alarm
            // notification instead of adding another.
            notificationManager.notify(NotificationUtil.ALARM_NOTIFICATION_ID, notification);
        }
    }

    private Contract.Alarm getAlarm(Context context, String programId) {
        Contract.Alarm alarm = null;

        String selection = "program_id=? ";
        Cursor c = context.getContentResolver().query(Contract.Alarms.CONTENT_URI, null, selection, new String[] {programId}, null);

        // Zero rows and duplicate rows both yield null, so no notification is shown in either
        // case.
        if (c.getCount() == 1) {
            c.moveToFirst();
            alarm = Contract.AlarmHelper.fromCursor(c);
        }

        c.close();
        return alarm;
    }

}
