/*
 * Handles the "uncheck" broadcast from a show notification. It removes the watch for that show and
 * media kind from ShowWatchStore, posts a CategoryState with false on the default EventBus after
 * the removal succeeds, and cancels the notification when a non-negative id is present. Other
 * actions are logged and ignored.
 */
package org.pritetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.model.entity.ShowWatch;
import org.pritetix.repository.ShowWatchStore;
import org.pritetix.utils.NotificationHelper;
import org.pritetix.utils.state.CategoryState;

public class ShowCheckActionReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "uncheck": {
                final ShowWatch showWatch = intent.getParcelableExtra("show");
                // The state event is posted only from the success callback; a failed removal is
                // only logged.
                ShowWatchStore.removeShowWatch(showWatch.getShow(), showWatch.isAudio())
                        .subscribe(removed -> EventBus.getDefault().post(CategoryState.of(showWatch.getShow(), showWatch.isAudio(), false)), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
                // A missing extra yields -1, so no notification is cancelled in that case.
                final int notificationId = intent.getIntExtra("notificationId", -1);
                if (notificationId >= 0) {
                    NotificationHelper.cancelNotification(notificationId);
                    break;
                }
                break;
            }
            default: {
                Timber.i("Unhandled action %s for ShowCheckActionReceiver", action);
                break;
            }
        }
    }
}
