/*
 * Handles GCM callbacks on the library's service thread. The registration callbacks store the
 * registration id and register or unregister it with the app server through GCMServerUtil. Each
 * push message posts a notification with its article id and title. When the id is present,
 * DownloadArticleTask fetches that article's feed and inserts the parsed articles into the
 * provider, or a placeholder row when none came back.
 */
package org.pritetix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler;
import org.pritetix.io.feed.ArticleHandler;
import org.pritetix.io.feed.FeedDownloader;
import org.pritetix.provider.Contract;
import org.pritetix.util.NotificationUtil;
import org.pritetix.util.io.HttpUtil;

public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    private static final boolean LOGD = false;

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";

    public GCMIntentService() {
        super("");
    }

    @Override
    protected String[] getSenderIds(Context context) {
        return new String[] {AppUtil.getCfg(context).applicationGcmSenderId()};
    }

    @Override
    protected void onRegistered(final Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);

        // The id is stored in configuration before the server call, so it is kept even if server
        // registration fails.
        AppUtil.getCfg(getApplicationContext()).userGcmRegistrationId(registrationId);

        // registerOnServer blocks through all its retries, and here it runs on the service's
        // worker thread, not the main thread.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            GCMServerUtil.registerOnServer((App) getApplication(), registrationId);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");

        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GCMServerUtil.unregisterFromServer((App) getApplication(), registrationId);
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        try {
            String articleId = intent.getStringExtra(EXTRA_ID);
            final String articleTitle = intent.getStringExtra(EXTRA_TITLE);

            if (TextUtils.isEmpty(articleId)) {
                generateNotification(context, articleId, articleTitle);
            } else {
                generateNotification(context, articleId, articleTitle);
                // get() blocks until the article is downloaded and stored, so onMessage does not
                // return while that work is still running.
                new DownloadArticleTask().execute(articleId, articleTitle).get();
            }
        } catch (Exception e) {
            // Any failure, including a task that failed or was interrupted, is only logged.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification. Total: " + total);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    private void generateNotification(Context context, String articleId, String articleTitle) {
        // A fixed id makes each push notification replace the previous one.
        Notification notification = NotificationUtil.gcmNotification(this, articleId, articleTitle);
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(NotificationUtil.PUSH_NOTIFICATION_ID, notification);
    }

    class DownloadArticleTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String articleId = params[0];
            String articleTitle = params[1];

            List<Contract.Article> articles = downloadArticle(GCMIntentService.this, articleId);
            // An empty list comes both from a feed with no articles and from any download error.
            // Either case falls back to a row holding only the id and title.
            if (articles.size() == 0) {
                saveToDB(GCMIntentService.this, articleId, articleTitle);
            } else {
                saveToDB(GCMIntentService.this, articles);
            }

            return null;
        }

        private List<Contract.Article> downloadArticle(Context context, String articleId) {
            try {
                final Cfg config = AppUtil.getCfg(context);
                // Configuration supplies the article URL, the input date format, the service code,
                // the text direction and whether to use the proxy client.
                final String url = config.urlArticle(articleId);
                final DateFormat dateFormat = config.dateFormatInput();
                final String category = config.serviceCode();
                final Boolean rtl = config.serviceRtl();
                final boolean usePsiphon = config.userPsiphonProxy();

                // The push category is the same category id that the fallback row in saveToDB uses.
                ArticleHandler articleHandler = new ArticleHandler(Stoppable.DUMMY, category, rtl, Contract.Category.CATEGORY_PUSH, dateFormat);
                HttpClient httpClient = HttpUtil.newHttpClient(context, usePsiphon);
                FeedDownloader<ArticleHandler> feedDownloader = new FeedDownloader<ArticleHandler>(httpClient);

                feedDownloader.executeGet(url, articleHandler);

                // Returns the articles as the handler parsed them; every exception is logged and
                // turns into an empty list.
                return articleHandler.getArticles();
            } catch (DownloadHandler.HandlerException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            return Collections.emptyList();
        }

        private void saveToDB(Context context, List<Contract.Article> articles) {
            ContentResolver cr = context.getContentResolver();

            for (Contract.Article article : articles) {
                ContentValues cv = Contract.ArticleHelper.toContentValues(article);
                // Each article is inserted under the URI of its own parsed category.
                cr.insert(Contract.Articles.buildCategoryUri(article.categoryId), cv);
            }
        }

        private void saveToDB(Context context, String articleId, String articleTitle) {
            ContentResolver cr = context.getContentResolver();

            ContentValues cv = new ContentValues();
            cv.put("article_id", articleId);
            // The fallback row has empty content and goes to the plain articles URI rather than to
            // a category URI.
            cv.put("category_id", "-70");
            cv.put("title", articleTitle);
            cv.put("content", "");

            cr.insert(Contract.Articles.CONTENT_URI, cv);
        }

    }

}
