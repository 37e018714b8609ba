/*
 * Re-arms stored program alarms. On each broadcast it deletes alarm rows whose time has passed,
 * then reads every remaining row and schedules a wake-up alarm that delivers a
 * NotificationTimeReceiver broadcast for it.
 */
package org.pritetix.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import org.pritetix.provider.Contract;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Setting alarms.");

        // Remove alarms up to the current time, then reschedule the rest
        context.getContentResolver().delete(Contract.Alarms.CONTENT_URI, "alarm_time<=?", new String[] {Long.toString(System.currentTimeMillis())});

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Cursor c = context.getContentResolver().query(Contract.Alarms.CONTENT_URI, null, null, null, null);

        while (c.moveToNext()) {
            Contract.Alarm alarm = Contract.AlarmHelper.fromCursor(c);
            // The request code is the program id's hash, and FLAG_UPDATE_CURRENT replaces the
            // extras of a matching PendingIntent that already exists, so each program keeps one
            // pending alarm rather than one per reschedule.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.programId.hashCode(), NotificationTimeReceiver.broadcastNotificationTime(context, alarm.alarmTitle, alarm.programId), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarm.alarmTime, alarmIntent);
        }

        c.close();
    }

}
