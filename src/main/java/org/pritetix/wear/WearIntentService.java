package org.pritetix.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

/**
 * Runs the "save for later" action of a push notification: the article is loaded and bookmarked on
 * the service's worker thread.
 */
public class WearIntentService extends IntentService {

    private static final String ACTION_BOOKMARK = "org.pritetix.wear.action.BOOKMARK";
    private static final String EXTRA_ARTICLE_ID = "extra_article_id";
    private static final String EXTRA_SERVICE_ID = "extra_service_id";

    public WearIntentService() {
        super("WearIntentService");
    }

    /**
     * The data URI names the article, so that pending intents made for different articles stay
     * apart (their extras alone don't tell them apart).
     */
    public static Intent createActionBookmark(Context context, int articleId, int serviceId) {
        return new Intent(context, WearIntentService.class)
                .setAction(ACTION_BOOKMARK)
                .setData(Uri.fromParts("article", serviceId + "-" + articleId, null))
                .putExtra(EXTRA_ARTICLE_ID, articleId)
                .putExtra(EXTRA_SERVICE_ID, serviceId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_BOOKMARK.equals(intent.getAction())) {
            return;
        }
        int articleId = intent.getIntExtra(EXTRA_ARTICLE_ID, 0);
        int serviceId = intent.getIntExtra(EXTRA_SERVICE_ID, 0);
        // Blocks this worker thread, so the bookmark is stored before the service stops.
        ArticleAction.bookmark(ArticleAction.createArticle(articleId, serviceId))
                .blockingSubscribe(bookmark -> Timber.d("Bookmarked article %d", articleId),
                        error -> Timber.e(RxJava2Debug.getEnhancedStackTrace(error)));
    }
}
