/*
 * Handles the "dismissed" broadcast for a scheduled media item. It cancels the item's job, deletes
 * the item from ScheduledMediaStorage, posts a ServiceState marked false on the default EventBus
 * once the deletion succeeds, and cancels the notification when the intent carries a valid id. Any
 * other action is only logged.
 */
package org.pritetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.repository.ScheduledMediaStorage;
import org.pritetix.utils.JobUtils;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.state.ServiceState;

public class ScheduleDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "dismissed": {
                final ScheduledMedia scheduledMedia = intent.getParcelableExtra("media");
                JobUtils.cancelJob(scheduledMedia.getJobId());
                // The EventBus post happens only in the success callback; deletion errors are just
                // logged.
                ScheduledMediaStorage.deleteScheduledMedia(scheduledMedia).subscribe(deleted -> EventBus.getDefault().post(ServiceState.of(scheduledMedia.getId(), false)), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
                // -1 is the default when the extra is absent, so only ids of 0 or more are
                // cancelled.
                final int notificationId = intent.getIntExtra("notificationId", -1);
                if (notificationId >= 0) {
                    NotificationHelper.cancelNotification(notificationId);
                    break;
                }
                break;
            }
            default: {
                Timber.i("Unhandled action %s for ScheduleDismissReceiver", action);
                break;
            }
        }
    }
}
