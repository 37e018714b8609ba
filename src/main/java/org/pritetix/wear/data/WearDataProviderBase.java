/*
 * Prepares what a watch shows and hands it to a subclass. provide() fetches the top stories, falls
 * back to the stored ones when the answer is empty, turns each article into a DataMap and passes
 * the list to onArticlesPrepared; an empty list or a failed request calls prepareError instead.
 * providePrimaryService() reads the stored primary service straight away and passes one DataMap to
 * onPrimaryServicePrepared. Subclasses decide how the maps reach the watch.
 */
package org.pritetix.wear.data;

import android.content.Context;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import com.google.android.gms.wearable.DataMap;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Service;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.RxUtils;

/**
 * Prepares what a watch shows: the top stories, one DataMap per article, and the primary service.
 * Subclasses hand them to their watch.
 */
public abstract class WearDataProviderBase {

    /**
     * "articleId-serviceId", for example "123-45".
     */
    protected static final String KEY_ARTICLE_ID = "WearApp.KEY_ARTICLE_ID";
    protected static final String KEY_ARTICLE_TITLE = "WearApp.KEY_ARTICLE_TITLE";
    protected static final String KEY_ARTICLE_CATEGORY_TITLE = "WearApp.KEY_ARTICLE_CATEGORY_TITLE";
    /**
     * Milliseconds since the epoch, as text.
     */
    protected static final String KEY_ARTICLE_PUB_DATE = "WearApp.KEY_ARTICLE_PUB_DATE";
    protected static final String KEY_ARTICLE_IMAGE = "WearApp.KEY_ARTICLE_IMAGE";
    protected static final String KEY_SERVICE_ID = "WearApp.KEY_SERVICE_ID";
    protected static final String KEY_SERVICE_NAME = "WearApp.KEY_SERVICE_NAME";
    protected static final String KEY_LANGUAGE = "WearApp.KEY_LANGUAGE";
    protected static final String KEY_LANGUAGE_NAME = "WearApp.KEY_LANGUAGE_NAME";
    protected static final String KEY_RTL = "WearApp.KEY_RTL";
    protected static final String KEY_TIMESTAMP = "WearApp.KEY_TIMESTAMP";

    private static DataMap toDataMap(Article article) {
        DataMap dataMap = new DataMap();
        dataMap.putString(KEY_ARTICLE_ID, article.getId() + "-" + article.getService().getServiceId());
        dataMap.putString(KEY_ARTICLE_TITLE, article.getTitle());
        dataMap.putString(KEY_ARTICLE_CATEGORY_TITLE, article.getCategoryTitle());
        // An article without a publication date gets no date key at all, so readers of the map
        // must handle its absence.
        if (article.getPubDate() != null) {
            dataMap.putString(KEY_ARTICLE_PUB_DATE, Long.toString(article.getPubDate().getTime()));
        }
        dataMap.putString(KEY_ARTICLE_IMAGE, article.getImage());
        return dataMap;
    }

    /**
     * The stored top stories when the request fails; an empty list when none are stored either.
     */
    private static List<Article> loadCachedTopStories() {
        List<Article> articles = ArticleRepository.getCachedTopStories();
        // An empty list here leads onTopStoriesLoaded to prepareError.
        return articles != null ? articles : new ArrayList<>();
    }

    private void onTopStoriesLoaded(Context context, List<Article> articles) {
        // With no stories at all, no article maps are handed on; the watch gets the error instead.
        if (articles.isEmpty()) {
            prepareError(context);
            return;
        }
        // The maps keep the stories' order, which WearDataProvider uses as each item's position in
        // its path.
        List<DataMap> dataMaps = new ArrayList<>();
        for (Article article : articles) {
            dataMaps.add(toDataMap(article));
        }
        onArticlesPrepared(context, dataMaps);
    }

    /**
     * Loads the top stories and hands them on; with none to show, prepareError runs instead.
     */
    public void provide(Context context) {
        // An empty answer, as isEmpty reports it, falls back to the stored stories; otherwise its
        // value is used as it is.
        RxUtils.addDisposable(ArticleRepository.fetchTopStories()
                .map(topStories -> topStories.isEmpty() ? loadCachedTopStories() : topStories.getValue())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(articles -> onTopStoriesLoaded(context, articles), error -> {
                    // A failed request ends the same way as an empty list: the error is logged and
                    // the watch is told there is nothing to show.
                    Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
                    prepareError(context);
                }));
    }

    /**
     * Precondition: a primary service is stored (first launch finished).
     */
    public void providePrimaryService(Context context) {
        Service service = ServicePreferences.getPrimaryService();
        DataMap dataMap = new DataMap();
        dataMap.putInt(KEY_SERVICE_ID, service.getServiceId());
        dataMap.putString(KEY_SERVICE_NAME, service.getServiceName());
        // The same language key carries the app language in WearDataProvider.send; here it holds
        // the service's locale.
        dataMap.putString(KEY_LANGUAGE, service.getServiceIsoLocale());
        dataMap.putBoolean(KEY_RTL, service.isRtl());
        onPrimaryServicePrepared(context, dataMap);
    }

    /**
     * Tells the watch that there is nothing to show.
     */
    public abstract void prepareError(Context context);

    protected abstract void onArticlesPrepared(Context context, List<DataMap> articles);

    protected abstract void onPrimaryServicePrepared(Context context, DataMap service);
}
