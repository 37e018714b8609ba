package org.pritetix.push;

import android.content.Intent;

import c.a.a.a.b_2;

import com.onesignal.OneSignal;
import com.onesignal.d1;

import g.a.a_2;

import org.json.JSONObject;
import org.pritetix.activity.HomeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;

/**
 * Handles a tapped notification: opens the article it names, or home when there is no payload or
 * no integer id.
 */
public class OneSignalMessageHandler implements OneSignal.a0 {
	@Override
	public void a(d1 notification) {
		JSONObject payLoad = notification.d().b();

		if (payLoad != null) {
			// Accepts either key casing; "articleId" wins when both are present.
			String articleId = payLoad.optString("articleId", payLoad.optString("articleid", null));

			a_2.a("Received OneSignal message: id: " + articleId + ";  title: " + notification.d().i() + ";");

			Integer articleIdInt;
			try {
				// parseInt also throws on a missing id, so both a missing id and a malformed one
				// lead to openHome.
				articleIdInt = Integer.parseInt(articleId);
			} catch (Exception e) {
				a_2.e(e);
				articleIdInt = null;
			}
			if (null != articleIdInt) {
				// on a failed request the stub article is opened
				Article stubArticle = new Article(articleIdInt, ServicePreferences.getPrimaryService().getServiceId(), AppUtils.buildArticleUrl(articleIdInt, ServicePreferences.getPrimaryService()));

				ArticleRepository.fetchArticleDetail(stubArticle)
						.k(RxUtils.applyMainSchedulers())
						.a0(new FallbackArticleFunction(stubArticle))
						.h0(this::openArticle, err -> openArticleAfterError(stubArticle, err));
			} else {
				openHome();
			}
		} else {
			openHome();
		}
	}

	private void openArticleAfterError(Article stubArticle, Throwable error) throws Throwable {
		a_2.e(b_2.c(error));
		openArticle(stubArticle);
	}

	private void openArticle(Article article) {
		Intent intent = HomeActivity.articleIntent(AppContextHolder.getContext(), article);
		// NEW_TASK is required because the application context is not an activity;
		// REORDER_TO_FRONT brings an existing HomeActivity forward rather than stacking another
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContextHolder.getContext().startActivity(intent);
	}

	private void openHome() {
		Intent intent = HomeActivity.homeIntent(AppContextHolder.getContext());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContextHolder.getContext().startActivity(intent);
	}
}
