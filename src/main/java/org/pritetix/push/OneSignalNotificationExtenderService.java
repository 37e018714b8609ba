/*
 * Intercepts incoming OneSignal notifications before they are shown. When notifications are off in
 * AppPreferences, the event completes with null, so nothing is displayed. Otherwise it completes
 * with a mutable copy of the notification. If the payload holds an integer article id, the copy
 * gets a wearable "save for later" action whose PendingIntent asks WearIntentService to bookmark
 * that article for the primary service.
 */
package org.pritetix.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import timber.log.Timber;

import org.json.JSONObject;
import org.pritetix.frd.R;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.wear.WearIntentService;

public class OneSignalNotificationExtenderService implements OneSignal.OSRemoteNotificationReceivedHandler {

	@Override
	public void remoteNotificationReceived(Context ctx, OSNotificationReceivedEvent notificationReceivedEvent) {
		boolean notificationsEnabled = AppPreferences.isNotificationEnabled();
		if (notificationsEnabled) {
			JSONObject payLoad = notificationReceivedEvent.getNotification().getAdditionalData();
			String articleIdStr;
			if (payLoad != null) {
				articleIdStr = payLoad.optString("articleId",
						payLoad.optString("articleid", null));
			} else {
				articleIdStr = null;
			}
			OSMutableNotification mutableNotification = notificationReceivedEvent.getNotification().mutableCopy();
			// A missing payload or key leaves articleIdStr null, and a non-integer string also
			// makes parseInt throw. In both cases the error is logged and the notification is
			// shown without the bookmark action.
			try {
				int articleId = Integer.parseInt(articleIdStr);
				mutableNotification.setExtender(b -> addBookmarkAction(ctx, articleId, b));
			} catch (Exception e) {
				Timber.e(e);
			}
			// complete is called on every path, including after a parse failure, so the
			// notification is never left waiting.
			notificationReceivedEvent.complete(mutableNotification);
		} else {
			notificationReceivedEvent.complete(null);
		}
	}

	private NotificationCompat.Builder addBookmarkAction(Context context, int articleId, NotificationCompat.Builder builder) {
		NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();

		NotificationCompat.Action.Builder saveForLaterAction = new NotificationCompat.Action.Builder(
				R.drawable.ic_bookmark_white_24dp,
				context.getResources().getString(R.string.watch_article_detail_button_save_for_later),
				createBookmarkIntent(context, articleId, ServicePreferences.getPrimaryService().getServiceId())
		);

		// The action is attached through a WearableExtender, so it belongs to the wearable part of
		// the notification.
		return builder.extend(extender.addAction(saveForLaterAction.build()));
	}

	private PendingIntent createBookmarkIntent(Context context, int articleId, int serviceId) {
		Intent actionIntent = WearIntentService.createActionBookmark(context, articleId, serviceId);
		// Tapping the action starts WearIntentService with the bookmark intent; request code 0 and
		// flags 0 are used.
		return PendingIntent.getService(context, 0, actionIntent, 0);
	}
}
