/*
 * Handles a tap on a OneSignal notification. An article id is read from the payload's additional
 * data under "articleId", or else "articleid". A parsable integer id leads to fetching that
 * article's details and opening it in HomeActivity. A null payload or an unparsable id opens the
 * home screen instead. The article screen opens even when the fetch fails, using a stub built from
 * the id and the primary service.
 */
package org.pritetix.push;

import android.content.Intent;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import timber.log.Timber;

import org.json.JSONObject;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;

public class OneSignalMessageHandler implements OneSignal.OSNotificationOpenedHandler {
	@Override
	public void notificationOpened(OSNotificationOpenedResult notification) {
		JSONObject payLoad = notification.getNotification().getAdditionalData();

		if (payLoad != null) {
			// If neither key is present, articleId is null; parseInt then throws, the exception is
			// logged, and the home screen opens.
			String articleId = payLoad.optString("articleId", payLoad.optString("articleid", null));

			Timber.d("Received OneSignal message: id: " + articleId + ";  title: " + notification.getNotification().getTitle() + ";");

			Integer articleIdInt;
			try {
				articleIdInt = Integer.parseInt(articleId);
			} catch (Exception e) {
				Timber.e(e);
				articleIdInt = null;
			}
			if (null != articleIdInt) {
				// on a failed request the stub article is opened
				Article stubArticle = new Article(articleIdInt, ServicePreferences.getPrimaryService().getServiceId(), AppUtils.buildArticleUrl(articleIdInt, ServicePreferences.getPrimaryService()));

				// Because onErrorReturn turns a failed fetch into the stub article, the error
				// callback only sees failures raised after that point, such as from openArticle.
				// In that case it opens the stub.
				ArticleRepository.fetchArticleDetail(stubArticle)
						.compose(RxUtils.applyMainSchedulers())
						.onErrorReturn(new FallbackArticleFunction(stubArticle))
						.subscribe(this::openArticle, err -> openArticleAfterError(stubArticle, err));
			} else {
				openHome();
			}
		} else {
			openHome();
		}
	}

	private void openArticleAfterError(Article stubArticle, Throwable error) throws Throwable {
		Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
		openArticle(stubArticle);
	}

	private void openArticle(Article article) {
		Intent intent = HomeActivity.articleIntent(AppContextHolder.getContext(), article);
		// REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new one.
		// NEW_TASK is required because the launch comes from the application context, not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContextHolder.getContext().startActivity(intent);
	}

	private void openHome() {
		Intent intent = HomeActivity.homeIntent(AppContextHolder.getContext());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContextHolder.getContext().startActivity(intent);
	}
}
