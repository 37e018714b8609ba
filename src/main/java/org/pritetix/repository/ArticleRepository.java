/*
 * Loads article lists and details from the REST APIs and hands most list responses to CacheKeys.
 * Each feed passes CacheKeys.getStoredValue of its tag constant with the request, then passes the
 * response to CacheKeys.cacheAndLoad with that tag and a list key. Most fetchers turn a failed
 * request into an empty OptionalValue rather than an error. Several block inside their operators
 * on nested streams, so they must run on a thread that may block. The home screen comes from one
 * request for all sorted categories, zipped with side feeds, while the latest-articles and
 * ordered-category views send one request per service. Native article details cached here share
 * their Paper books with BookmarkRepository, and purgeExpiredNativeArticles drops unbookmarked
 * copies older than a day.
 */
package org.pritetix.repository;

import android.text.TextUtils;

import androidx.core.util.Pair;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.pritetix.api.RfeApiFactory;
import org.pritetix.database.RxPaper;
import org.pritetix.database.CacheKeys;
import org.pritetix.misc.ArticleOkHttpWebView;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.HomeScreenResponse;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.AppUtils;

public class ArticleRepository {

    /**
     * Tag constants go to CacheKeys.getStoredValue and cacheAndLoad. TAG_ARTICLE_LIST_ gets the
     * category id appended, so category 42 uses TAG_ARTICLE_LIST_42.
     */
    private static final String TAG_ARTICLE_UGC = "TAG_ARTICLE_UGC";
    private static final String TAG_ARTICLE_LIST_ = "TAG_ARTICLE_LIST_";
    private static final String TAG_ARTICLE_MOST_POPULAR_LIST = "TAG_ARTICLE_MOST_POPULAR_LIST";
    private static final String TAG_ARTICLE_TOPSTORIES_LIST = "TAG_ARTICLE_TOPSTORIES_LIST";
    private static final String TAG_ARTICLE_BREAKINGNEWS_LIST = "TAG_ARTICLE_BREAKINGNEWS_LIST";
    private static final String TAG_ARTICLE_EDITORS_CHOICELIST = "TAG_ARTICLE_EDITORS_CHOICELIST";
    /**
     * List keys name the entries handed to cacheAndLoad, and LIST_ARTICLES_ is suffixed with the
     * category id. LIST_HOME_PAGE_ARTICLES holds the last home screen response, which
     * fetchHomeScreenData writes and hasNewHomeArticles reads.
     */
    private static final String LIST_ARTICLES_ = "LIST_ARTICLES_";
    private static final String LIST_ARTICLES_TOPSTORIES = "LIST_ARTICLES_TOPSTORIES";
    private static final String LIST_ARTICLES_UGC = "LIST_ARTICLES_UGC";
    private static final String LIST_ARTICLES_MOST_POPULAR = "LIST_ARTICLES_MOST_POPULAR";
    private static final String LIST_ARTICLES_BREAKINGNEWS = "LIST_ARTICLES_BREAKINGNEWS";
    private static final String LIST_ARTICLES_EDITORS_CHOICE = "LIST_ARTICLES_EDITORS_CHOICE";
    private static final String LIST_HOME_PAGE_ARTICLES = "LIST_HOME_PAGE_ARTICLES";

    /**
     * These names must match the constants of the same name in BookmarkRepository, because both
     * classes read and write these Paper books. Entries are keyed by the article id as a decimal
     * string.
     */
    private static final String BOOK_NATIVE_ARTICLES = "BOOK_NATIVE_ARTICLES";
    private static final String BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS = "BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS";

    /**
     * Any id other than the reserved ones loads the category's own list. Every branch maps an
     * empty OptionalValue to Observable.empty(), so a wrapper is built only when articles came back.
     */
    public static Observable<CategoriesDataWrapper> fetchCategoryData(Category category) {
        Observable<List<Article>> request;
        if (category.getId() == Category.CATEGORY_TYPE_BREAKING_NEWS) {
            request = fetchBreakingNews().flatMap(optionalArticles
                -> optionalArticles.isEmpty() ? Observable.empty() : Observable.just(optionalArticles.getValue()));
        } else if (category.getId() == Category.CATEGORY_TYPE_TOP_STORIES) {
            request = fetchTopStoriesPage().flatMap(optionalArticles
                -> optionalArticles.isEmpty() ? Observable.empty() : Observable.just(optionalArticles.getValue()));
        } else if (category.getId() == Category.CATEGORY_TYPE_UGC_FEED) {
            request = fetchUgcArticles().flatMap(optionalArticles
                -> optionalArticles.isEmpty() ? Observable.empty() : Observable.just(optionalArticles.getValue()));
        } else {
            request = fetchCategoryArticles(category).flatMap(optionalArticles
                -> optionalArticles.isEmpty() ? Observable.empty() : Observable.just(optionalArticles.getValue()));
        }
        // Each list is paired with the requested category, so the receiver knows which category it
        // belongs to.
        return request
            .map(list -> new CategoriesDataWrapper(category, list));
    }

    /**
     * Uses the API of the category's own service. The id is the feed id and also the suffix of the
     * cache tag and list key, so each category caches separately.
     */
    private static Observable<OptionalValue<List<Article>>> fetchCategoryArticles(Category category) {
        // A request error becomes an empty OptionalValue and passes through unchanged. A non-empty
        // list is replaced by the first item of CacheKeys.cacheAndLoad, read by blocking inside
        // flatMap. If that stream completes with no item, blockingGet yields null, which also ends
        // as an empty OptionalValue.
        return RfeApiFactory.getRestApiForService(
            category.getService())
            .getArticles(CacheKeys.getStoredValue(TAG_ARTICLE_LIST_ + category.getId()),
                category.getId(),
                true)
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(optionalArticles ->
                optionalArticles.isEmpty()
                    ? Observable.just(new OptionalValue<>(null))
                    : Observable.just(new OptionalValue<>(
                        CacheKeys.cacheAndLoad(
                            optionalArticles.getValue(),
                            TAG_ARTICLE_LIST_ + category.getId(),
                            CacheKeys.getDefaultKey(), LIST_ARTICLES_ + category.getId())
                            .firstElement()
                            .blockingGet())));
    }

    /**
     * Walks every stored native article detail and keeps those whose cache timestamp is more than
     * one calendar day old and that are not bookmarked. Both entries are removed with blocking
     * calls in doOnNext, so deletion happens only as the returned stream is consumed. Each emitted
     * detail is one that was removed.
     */
    public static Observable<ArticleDetail> purgeExpiredNativeArticles() {
        return RxPaper.<ArticleDetail>readAll(BOOK_NATIVE_ARTICLES)
            .flatMap(Observable::fromIterable)
            .filter(articleDetail -> {
                // A missing timestamp reads as 0, the epoch, so such an entry always passes this
                // filter. An entry saved at 10:00 qualifies only after 10:00 the next day.
                long lastCacheUpdateTimestamp = RxPaper.readEntryOrDefault(BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS,
                    Integer.toString(articleDetail.getId()), 0L)
                    .blockingFirst();
                Calendar lastCacheCheck = Calendar.getInstance();
                lastCacheCheck.setTimeInMillis(lastCacheUpdateTimestamp);
                lastCacheCheck.add(Calendar.DATE, 1);
                return Calendar.getInstance().after(lastCacheCheck);
            })
            .filter(articleDetail -> !BookmarkRepository.isArticleBookmarked(articleDetail.asArticleForBookmark()))
            .doOnNext(articleDetail -> {
                // The timestamp entry is deleted before the detail, and each call blocks until its
                // stream emits.
                RxPaper.deleteEntry(BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS, Integer.toString(articleDetail.getId())).blockingFirst();
                RxPaper.deleteEntry(BOOK_NATIVE_ARTICLES, Integer.toString(articleDetail.getId())).blockingFirst();
            });
    }

    //region home screen request

    public static Observable<List<Article>> fetchHomeArticles() {
        // zip pairs the first home screen response with the first top-stories result and builds
        // the list once per pair. The column count only sets how many articles per zone are
        // requested.
        Observable<HomeScreenResponse> homeScreenArticlesRequest = fetchHomeScreen(AppUtils.calculateColumnCount());
        Observable<OptionalValue<List<Article>>> topStoriesRequest = fetchTopStories();
        return Observable.zip(homeScreenArticlesRequest, topStoriesRequest,
            (homeScreen, topArticles) -> {
                // The order is breaking news, then up to five top stories, then the lead article
                // of up to ten categories. With 3 breaking items, 8 top stories and 12 non-empty
                // categories, the result has 3 + 5 + 10 = 18 articles.
                List<Article> articles = new ArrayList<>();

                if (homeScreen.getBreakingNews() != null) {
                    articles.addAll(homeScreen.getBreakingNews());
                }

                if (!topArticles.isEmpty()) {
                    articles.addAll(topArticles.getValue()
                        .subList(0, Math.min(5, topArticles.getValue().size())));
                }

                // Only the first article of each category with a non-empty list is taken, in the
                // response's category order.
                List<Article> articlesWithoutTopStories = new ArrayList<>();
                for (HomeScreenResponse.CategoryEntity entity : homeScreen.getAllArticleCategories()) {
                    if (entity.getArticles() != null && !entity.getArticles().isEmpty()) {
                        articlesWithoutTopStories.add(entity.getArticles().get(0));
                    }
                }
                // subList is a view of the temporary list, and addAll copies its items into the
                // result.
                List<Article> articlesSubList = articlesWithoutTopStories
                    .subList(0, Math.min(10, articlesWithoutTopStories.size()));
                articles.addAll(articlesSubList);

                return articles;
            });
    }

    public static Observable<OptionalValue<List<Article>>> notImplementedTopStories() {
        throw new IllegalStateException("Not yet implemented!");
    }

    /**
     * Uses the VPN API with the same error and cache handling as fetchCategoryArticles. A failure
     * therefore arrives as an empty OptionalValue instead of an error.
     */
    public static Observable<OptionalValue<List<Article>>> fetchTopStories() {
        return RfeApiFactory.getRestApiForVpn()
            .getTopStories(CacheKeys.getStoredValue(TAG_ARTICLE_TOPSTORIES_LIST), true)
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(optionalArticles -> optionalArticles.isEmpty()
                ? Observable.just(new OptionalValue<>(null))
                : Observable.just(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_TOPSTORIES_LIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_TOPSTORIES)
                        .firstElement()
                        .blockingGet())));
    }

    /**
     * Same pattern as fetchTopStories with the breaking-news tag and list key. fetchCategoryData
     * reaches it for the breaking-news category.
     */
    private static Observable<OptionalValue<List<Article>>> fetchBreakingNews() {
        return RfeApiFactory.getRestApiForVpn()
            .getBreakingNews(CacheKeys.getStoredValue(TAG_ARTICLE_BREAKINGNEWS_LIST), true)
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(optionalArticles -> optionalArticles.isEmpty()
                ? Observable.just(new OptionalValue<>(null))
                : Observable.just(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_BREAKINGNEWS_LIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_BREAKINGNEWS)
                        .firstElement()
                        .blockingGet())));
    }

    /**
     * The zone id comes from the config. An empty config goes to Observable.empty(). A missing or zero id
     * raises IllegalArgumentException, which the later onErrorReturn lambda turns into an empty
     * OptionalValue.
     */
    public static Observable<OptionalValue<List<Article>>> fetchUgcArticles() {
        return AppUpdateRepository.getConfig()
            .flatMap(optionalConfig -> optionalConfig.isEmpty() ? Observable.empty() : Observable.just(optionalConfig.getValue()))
            .map(Config::getCustomJson)
            .map(Config.CustomJson::getUgcContentZoneId)
            .flatMap(contentZoneId -> contentZoneId.isEmpty() || contentZoneId.getValue() == 0
                ? Observable.error(new IllegalArgumentException("ugcContentZoneId == 0"))
                : RfeApiFactory.getRestApiForVpn().getUgcArticles(CacheKeys.getStoredValue(TAG_ARTICLE_UGC),
                contentZoneId.getValue(),
                true).onErrorReturn(throwable -> null))
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(optionalArticles -> optionalArticles.isEmpty()
                ? Observable.just(new OptionalValue<>(null))
                : Observable.just(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(optionalArticles.getValue(),
                        TAG_ARTICLE_UGC,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_UGC)
                        .firstElement()
                        .blockingGet())));
    }

    /**
     * Works like fetchUgcArticles, but the widget id is a nullable number instead of an
     * OptionalValue. Null or 0 raises IllegalArgumentException, which the outer onErrorReturn
     * turns into an empty OptionalValue. An empty config ends the stream with no item, which
     * fetchHomeScreenData covers with defaultIfEmpty.
     */
    public static Observable<OptionalValue<List<Article>>> fetchEditorsChoice() {
        return AppUpdateRepository.getConfig()
            .flatMap(optionalConfig -> optionalConfig.isEmpty() ? Observable.empty() : Observable.just(optionalConfig.getValue()))
            .map(Config::getCustomJson)
            .map(Config.CustomJson::getEditorsChoiceWidgetId)
            .flatMap(widgetId -> widgetId == null || widgetId == 0
                ? Observable.error(new IllegalArgumentException("widgetId == 0"))
                : RfeApiFactory.getRestApiForVpn()
                .getEditorsChoice(CacheKeys.getStoredValue(TAG_ARTICLE_EDITORS_CHOICELIST), widgetId, true)
                .onErrorReturn(throwable -> null))
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(optionalArticles -> optionalArticles.isEmpty()
                ? Observable.just(new OptionalValue<>(null))
                : Observable.just(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_EDITORS_CHOICELIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_EDITORS_CHOICE)
                        .firstElement()
                        .blockingGet())));
    }

    /**
     * Same pattern as fetchTopStories with the most-popular tag and list key.
     */
    public static Observable<OptionalValue<List<Article>>> fetchMostPopular() {
        return RfeApiFactory.getRestApiForVpn()
            .getMostPopular(CacheKeys.getStoredValue(TAG_ARTICLE_MOST_POPULAR_LIST), true)
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(optionalArticles -> optionalArticles.isEmpty()
                ? Observable.just(new OptionalValue<>(null))
                : Observable.just(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_MOST_POPULAR_LIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_MOST_POPULAR)
                        .firstElement()
                        .blockingGet())));
    }

    /**
     * Reads the top stories synchronously from the default book under the list key that
     * fetchTopStories gives cacheAndLoad. The unchecked cast assumes the entry holds a List of
     * Article, and Paper returns null when the key is absent.
     */
    public static List<Article> getCachedTopStories() {
        return (List<Article>) Paper.book(CacheKeys.getDefaultKey()).read(LIST_ARTICLES_TOPSTORIES);
    }

    /**
     * Compares the saved home screen with a fresh one fetched with the given per-zone count, using
     * Article.equals. It emits true as soon as a fresh article is missing from the saved list, so
     * saved A, B and fresh B, C gives true because of C. A missing response on either side also
     * counts as new.
     */
    public static Observable<Boolean> hasNewHomeArticles(int countPerZone) {
        Observable<HomeScreenResponse> cachedHomeScreen = RxPaper.readEntryOrDefault(CacheKeys.getDefaultKey(),
            LIST_HOME_PAGE_ARTICLES,
            null);
        return Observable.zip(cachedHomeScreen, fetchHomeScreen(countPerZone), (cachedHomeScreenResponse, newHomeScreenResponse) -> {
            if (cachedHomeScreenResponse != null && newHomeScreenResponse != null) {
                List<Article> cachedArticles = cachedHomeScreenResponse.getAllArticles();
                List<Article> newArticles = newHomeScreenResponse.getAllArticles();
                for (Article article : newArticles) {
                    if (!cachedArticles.contains(article)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        });
    }

    /**
     * Requests every sorted category in one call with no service and asks for breaking news and
     * top stories as well. fetchHomeScreenData and fetchHomeArticles read those extra sections.
     */
    private static Observable<HomeScreenResponse> fetchHomeScreen(int countPerZone) {
        return CategoryRepository.getSortedCategories()
            .flatMap(categories -> createHomeScreenRequest(null, categories, countPerZone, true, true));
    }

    // One home screen request per service of the selected categories
    private static Observable<HomeScreenResponse> fetchHomeScreenByService(int countPerZone) {
        return CategoryRepository.getOrderedSelectedCategories().flatMap(categories -> {
            // Categories are grouped by service and keep their order within each group. HashMap
            // sets no order between services, and flatMap emits responses as they arrive, so
            // service order is not fixed. These per-service requests do not ask for breaking news
            // or top stories.
            HashMap<Service, List<Category>> serviceCategoryMap = new HashMap<>();
            for (Category category : categories) {
                if (!serviceCategoryMap.containsKey(category.getService())) {
                    serviceCategoryMap.put(category.getService(), new ArrayList<>());
                }
                List<Category> nestedCategories = serviceCategoryMap.get(category.getService());
                nestedCategories.add(category);
            }
            return Observable.fromIterable(serviceCategoryMap.entrySet());
        }).flatMap(serviceEntry -> createHomeScreenRequest(serviceEntry.getKey(),
            serviceEntry.getValue(), countPerZone, false, false));
    }

    // Articles of all selected services, one per URL, newest first
    public static Single<List<Article>> fetchLatestArticles() {
        // Asks for 30 articles per zone. distinct keeps the first article seen for each URL, and
        // responses arrive in completion order, so which duplicate survives can vary. The
        // comparator puts the later pubDate first.
        return fetchHomeScreenByService(30)
            .map(HomeScreenResponse::getAllArticles)
            .flatMap(Observable::fromIterable)
            .distinct(Article::getUrl)
            .toSortedList((first, second) -> second.getPubDate().compareTo(first.getPubDate()));
    }

    /**
     * The latest video articles, wrapped for callers that treat a missing list as empty.
     */
    public static Observable<OptionalValue<List<Article>>> getLatestVideoArticles() {
        // toList emits even when nothing matches, so the OptionalValue holds a list that may be
        // empty.
        return fetchLatestArticles()
            .flattenAsObservable(articles -> articles)
            .filter(Article::isVideo)
            .toList()
            .map(OptionalValue::new)
            .toObservable();
    }

    public static Observable<List<Pair<Category, List<Article>>>> fetchOrderedCategoryArticles(int countPerZone) {
        // Turns every category entity of every per-service response into a pair tagged with that
        // response's service, and drops pairs without articles. The whole collection is then
        // sorted by the value getCategoryOrder gives each category, lowest first, so values 3 and
        // 1 put the second category ahead. One sorted list is emitted per emission of
        // getCategoryOrder.
        return fetchHomeScreenByService(countPerZone)
            .flatMap(homeScreenResponse -> Observable.fromIterable(homeScreenResponse.getAllArticleCategories())
                .map(entity -> new Pair<>(
                    new Category(entity.getCategoryId(),
                        entity.getCategoryTitle(),
                        homeScreenResponse.getService()),
                    entity.getArticles())))
            .filter(categoryPair -> categoryPair.second != null && categoryPair.second.size() > 0)
            .toList()
            .toObservable()
            .flatMap(categoryPairs -> CategoryRepository.getCategoryOrder()
                .flatMap(categoryOrder -> Observable.fromIterable(categoryPairs)
                    .toSortedList((first, second) -> categoryOrder.getCategoryOrder(first.first)
                        - categoryOrder.getCategoryOrder(second.first))
                    .toObservable()));
    }

    /**
     * Joins the category ids with '|' in list order, so ids 12, 7 and 30 become 12|7|30, and sends
     * them in one request. NullErrorMapper handles an error. The given service, null for the
     * combined home screen, is stored on each response, and fetchOrderedCategoryArticles reads it
     * back.
     */
    private static Observable<HomeScreenResponse> createHomeScreenRequest(final Service service, List<Category> categories,
                                                                 int countPerZone, boolean addBreakingNews,
                                                                 boolean addTopStory) {
        return Observable.fromIterable(categories)
            .map(Category::getId)
            .map(Object::toString)
            .toList()
            .map(categoryIds -> TextUtils.join("|", categoryIds))
            .toObservable()
            .flatMap(joinedIds -> RfeApiFactory.getRestApiForService(service)
                .getHomeScreenArticles(joinedIds, countPerZone, addBreakingNews, addTopStory))
            .onErrorReturn(NullErrorMapper.INSTANCE)
            .doOnNext(homeScreenResponse -> homeScreenResponse.setService(service));
    }

    /**
     * zip waits for one item from each of the six sources and completes as soon as any source
     * completes empty. The optional feeds therefore get defaultIfEmpty and onErrorReturn, so they
     * still contribute an item when they fail or are empty. The home screen response is written
     * before combining and becomes the baseline for hasNewHomeArticles.
     */
    public static Observable<CategoriesDataWrapper> fetchHomeScreenData(int countPerZone) {
        return Observable.zip(
            fetchHomeScreen(countPerZone)
                .doOnNext(homeScreenResponse -> {
                    if (homeScreenResponse != null) {
                        Paper.book(CacheKeys.getDefaultKey()).write(LIST_HOME_PAGE_ARTICLES, homeScreenResponse);
                    }
                }),
            MediaRepository.getNewscastVideo()
                .onErrorReturn(throwable -> new OptionalValue<>(null)),
            fetchMostPopular()
                .defaultIfEmpty(new OptionalValue<>(null))
                .onErrorReturn(throwable -> new OptionalValue<>(null)),
            fetchEditorsChoice()
                .defaultIfEmpty(new OptionalValue<>(null))
                .onErrorReturn(throwable -> new OptionalValue<>(null)),
            fetchUgcArticles()
                .<OptionalValue<List<Article>>>map(optionalArticles -> optionalArticles.isEmpty()
                    ? new OptionalValue<>(null)
                    : new OptionalValue<>(new ArrayList<>(optionalArticles.getValue()
                        .subList(0, Math.min(optionalArticles.getValue()
                            .size(), 10)))))
                .defaultIfEmpty(new OptionalValue<>(null))
                .onErrorReturn(throwable -> new OptionalValue<>(null)),
            LiveFeedRepository.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.HOME_SCREEN),
            (homeScreenResponse, newscastVideo, mostPopular, editorsChoice, ugcArticles, liveDataWrapper) -> {
                // UGC articles were cut to at most ten upstream and copied out of the subList view
                // so they do not depend on the cached list.
                List<Article> topStories = homeScreenResponse.getTopStories();
                List<Article> breakingNews = homeScreenResponse.getBreakingNews();

                List<Pair<Category, List<Article>>> categoryPairs = new ArrayList<>();
                // Only entities with articles and isArticlesType true become category pairs. Each
                // pair is tagged with the primary service, because this combined response was
                // requested with a null service.
                Service primaryService = ServicePreferences.getPrimaryService();
                for (HomeScreenResponse.CategoryEntity entity : homeScreenResponse.getCategories()) {
                    if (entity.getArticles() != null && !entity.getArticles()
                        .isEmpty() && entity.isArticlesType()) {
                        Pair<Category, List<Article>> categoryArticlePair =
                            new Pair<>(
                                new Category(entity.getCategoryId(),
                                    entity.getCategoryTitle(),
                                    primaryService),
                                entity.getArticles());
                        categoryPairs.add(categoryArticlePair);
                    }
                }
                return new CategoriesDataWrapper(
                    topStories,
                    breakingNews,
                    categoryPairs,
                    newscastVideo,
                    mostPopular,
                    editorsChoice,
                    ugcArticles,
                    liveDataWrapper);
            });
    }

    //endregion

    public static Observable<OptionalValue<List<Article>>> fetchTopStoriesPage() {
        // Delegates to fetchTopStories, so the category page and the home screen share one cache
        // tag and list key.
        return fetchTopStories();
    }

    public static Observable<List<Article>> searchArticles(String keyword) {
        // Searches within a fixed content zone.
        return searchArticlesInZone(keyword, 8486913);
    }

    public static Observable<List<Article>> searchArticlesInZone(String keyword, Integer contentZoneId) {
        // A failed search yields an empty list, so the result looks the same as a search with no
        // hits.
        return RfeApiFactory.getRestApiForVpn()
            .search(keyword, true, contentZoneId)
            .onErrorReturn(throwable -> new ArrayList<>());
    }

    // Transformation functions

    public static int getArticleId(Article article) {
        // BookmarkRepository turns this id into a decimal string and uses it as the key for native
        // article entries.
        return article.getId();
    }

    // region Fetching

    public static Observable<Article> cacheArticles(List<Article> articles) {
        // Prefetches each article for offline reading and passes it on unchanged, skipping videos
        // and photo galleries. Native articles are fetched and saved with the cache flag, which
        // records a timestamp so purgeExpiredNativeArticles can later drop them. Other articles
        // have their page cached by URL. All of this blocks inside doOnNext and runs only while
        // the stream is subscribed.
        return Observable.fromIterable(articles)
            .doOnNext(article -> {
                try {
                    if (!article.isVideo() && !article.isPhotoGallery()) {
                        if (article.isNativeArticle()) {
                            Observable<ArticleDetail> fetchResult = fetchNativeArticleDetail(article);
                            // blockingGet returns null when the fetch ended empty, for example
                            // after a failed request, and then nothing is saved.
                            ArticleDetail articleDetail = fetchResult.firstElement().blockingGet();
                            if (articleDetail != null) {
                                BookmarkRepository.saveNativeArticleDetail(articleDetail, true).blockingFirst();
                            }
                        } else {
                            ArticleOkHttpWebView.cachePage(article.getUrl());
                        }
                    }
                } catch (IOException e) {
                    // An IOException is printed and the article still goes downstream. Runtime
                    // exceptions are not caught here and end the stream.
                    e.printStackTrace();
                }
            });
    }

    /**
     * A failed request is replaced by an empty OptionalValue and then mapped to Observable.empty(), so the
     * error never reaches the caller.
     */
    public static Observable<Article> fetchArticleDetail(Article article) {
        return RfeApiFactory.getRestApiForService(article.getService()).getArticleDetail(article.getId())
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(articleDetail -> !articleDetail.isEmpty() ? Observable.just(articleDetail.getValue()) : Observable.empty());
    }

    /**
     * Same mapping as fetchArticleDetail: a failure or empty detail goes to Observable.empty().
     */
    public static Observable<ArticleDetail> fetchNativeArticleDetail(Article article) {
        return RfeApiFactory.getRestApiForService(article.getService()).getNativeArticleDetail(getArticleId(article))
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(articleDetail -> !articleDetail.isEmpty() ? Observable.just(articleDetail.getValue()) : Observable.empty());
    }

    // endregion

    // region Local data

    public static Observable<Article> fetchBookmarkedArticle(Article article) {
        // Finds the first article bookmark whose article equals the given one. With no match,
        // firstElement completes empty and so does the result.
        return BookmarkRepository.getAllBookmarks()
            .flatMap(Observable::fromIterable)
            .filter(bookmark -> bookmark.isArticle() && bookmark.getArticle()
                .equals(article))
            .firstElement()
            .map(Bookmark::getArticle)
            .toObservable()
            .map(OptionalValue::new)
            .onErrorReturn(throwable -> new OptionalValue<>(null))
            .flatMap(articleOptionalValue -> !articleOptionalValue.isEmpty()
                ? Observable.just(articleOptionalValue.getValue())
                : Observable.empty());
    }

    //endregion
}
