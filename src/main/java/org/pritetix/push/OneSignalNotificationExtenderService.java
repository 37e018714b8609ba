package org.pritetix.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.j;

import com.onesignal.OneSignal;
import com.onesignal.e1;
import com.onesignal.w0;

import g.a.a_2;

import org.json.JSONObject;
import org.pritetix.frd.R;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppPreferences;
import org.pritetix.wear.WearIntentService;

/**
 * Runs for every incoming push and adds a bookmark action when the payload holds a numeric article
 * id.
 */
public class OneSignalNotificationExtenderService implements OneSignal.d0 {

	@Override
	public void remoteNotificationReceived(Context ctx, e1 notificationReceivedEvent) {
		boolean notificationsEnabled = AppPreferences.isNotificationEnabled();
		if (notificationsEnabled) {
			JSONObject payLoad = notificationReceivedEvent.c().b();
			String articleIdStr;
			if (payLoad != null) {
				// Accepts either key casing; "articleId" wins when both are present.
				articleIdStr = payLoad.optString("articleId",
						payLoad.optString("articleid", null));
			} else {
				articleIdStr = null;
			}
			w0 builder = notificationReceivedEvent.c().l();
			try {
				// A missing or non-numeric id throws here; it is logged, and the notification is
				// still shown, only without the bookmark action.
				int articleId = Integer.parseInt(articleIdStr);
				builder.N(b -> addBookmarkAction(ctx, articleId, b));
			} catch (Exception e) {
				a_2.e(e);
			}
			notificationReceivedEvent.b(builder);
		} else {
			notificationReceivedEvent.b(null);
		}
	}

	private j.e_2 addBookmarkAction(Context context, int articleId, j.e_2 builder) {
		j.i extender = new j.i();

		j.a_2.a_3 saveForLaterAction = new j.a_2.a_3(
				R.drawable.ic_bookmark_white_24dp,
				context.getResources().getString(R.string.watch_article_detail_button_save_for_later),
				createBookmarkIntent(context, articleId, ServicePreferences.getPrimaryService().getServiceId())
		);

		return builder.d(extender.b(saveForLaterAction.a()));
	}

	private PendingIntent createBookmarkIntent(Context context, int articleId, int serviceId) {
		Intent actionIntent = WearIntentService.createActionBookmark(context, articleId, serviceId);
		return PendingIntent.getService(context, 0, actionIntent, 0);
	}
}
