package org.pritetix.repository;

import android.text.TextUtils;

import b.h.m.d_2;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.l;
import io.reactivex.rxjava3.core.s;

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

/**
 * Static access to article lists and details. Each list request sends the value stored under its
 * TAG_ key, and on success passes the result to CacheKeys.cacheAndLoad together with the same TAG_
 * key and its LIST_ key. Each TAG_/LIST_ pair therefore has to stay matched per list.
 */
public class ArticleRepository {

    private static final String TAG_ARTICLE_UGC = "TAG_ARTICLE_UGC";
    private static final String TAG_ARTICLE_LIST_ = "TAG_ARTICLE_LIST_";
    private static final String TAG_ARTICLE_MOST_POPULAR_LIST = "TAG_ARTICLE_MOST_POPULAR_LIST";
    private static final String TAG_ARTICLE_TOPSTORIES_LIST = "TAG_ARTICLE_TOPSTORIES_LIST";
    private static final String TAG_ARTICLE_BREAKINGNEWS_LIST = "TAG_ARTICLE_BREAKINGNEWS_LIST";
    private static final String TAG_ARTICLE_EDITORS_CHOICELIST = "TAG_ARTICLE_EDITORS_CHOICELIST";
    private static final String LIST_ARTICLES_ = "LIST_ARTICLES_";
    private static final String LIST_ARTICLES_TOPSTORIES = "LIST_ARTICLES_TOPSTORIES";
    private static final String LIST_ARTICLES_UGC = "LIST_ARTICLES_UGC";
    private static final String LIST_ARTICLES_MOST_POPULAR = "LIST_ARTICLES_MOST_POPULAR";
    private static final String LIST_ARTICLES_BREAKINGNEWS = "LIST_ARTICLES_BREAKINGNEWS";
    private static final String LIST_ARTICLES_EDITORS_CHOICE = "LIST_ARTICLES_EDITORS_CHOICE";
    private static final String LIST_HOME_PAGE_ARTICLES = "LIST_HOME_PAGE_ARTICLES";

    /**
     * These two book names are repeated in BookmarkRepository. Both classes read and write the
     * same entries, so the strings must stay identical.
     */
    private static final String BOOK_NATIVE_ARTICLES = "BOOK_NATIVE_ARTICLES";
    private static final String BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS = "BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS";

    /**
     * Any id other than the reserved ones loads the category's own list. Every branch maps an
     * empty OptionalValue to l.B(), so a wrapper is built only when articles came back.
     */
    public static l<CategoriesDataWrapper> fetchCategoryData(Category category) {
        l<List<Article>> request;
        // -1001: breaking news, -1002: top stories, -1003: UGC articles
        if (category.getId() == -1001) {
            request = fetchBreakingNews().H(objectOptionalValue
                -> objectOptionalValue.isEmpty() ? l.B() : l.T(objectOptionalValue.getValue()));
        } else if (category.getId() == -1002) {
            request = fetchTopStoriesPage().H(objectOptionalValue
                -> objectOptionalValue.isEmpty() ? l.B() : l.T(objectOptionalValue.getValue()));
        } else if (category.getId() == -1003) {
            request = fetchUgcArticles().H(objectOptionalValue
                -> objectOptionalValue.isEmpty() ? l.B() : l.T(objectOptionalValue.getValue()));
        } else {
            request = fetchCategoryArticles(category).H(objectOptionalValue
                -> objectOptionalValue.isEmpty() ? l.B() : l.T(objectOptionalValue.getValue()));
        }
        return request
            .U(list -> new CategoriesDataWrapper(category, list));
    }

    /**
     * A failed request is replaced by an empty OptionalValue, so callers see "no data" rather than
     * an error. Keys include the category id: category 42 uses TAG_ARTICLE_LIST_42 and
     * LIST_ARTICLES_42.
     */
    private static l<OptionalValue<List<Article>>> fetchCategoryArticles(Category category) {
        l<OptionalValue<List<Article>>> articles = RfeApiFactory.getRestApiForService(
            category.getService())
            .getArticles(CacheKeys.getStoredValue(TAG_ARTICLE_LIST_ + category.getId()),
                category.getId(),
                true)
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(tOptionalValue ->
                tOptionalValue.isEmpty()
                    ? l.T(new OptionalValue<>(null))
                    : l.T(new OptionalValue<>(
                        CacheKeys.cacheAndLoad(
                            tOptionalValue.getValue(),
                            TAG_ARTICLE_LIST_ + category.getId(),
                            CacheKeys.getDefaultKey(), LIST_ARTICLES_ + category.getId())
                            .G()
                            .c())));
        return articles;
    }

    /**
     * Yields native articles whose cache timestamp is more than a day old and that are not
     * bookmarked, and deletes both of their entries as each one passes. A missing timestamp
     * defaults to 0 and so always counts as expired.
     */
    public static l<ArticleDetail> loadCachedNativeArticles() {
        return RxPaper.readAll(BOOK_NATIVE_ARTICLES)
            .H(l::P)
            .E(articleDetail -> {
                long lastCacheUpdateTimestamp = RxPaper.readEntryOrDefault(BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS,
                    Integer.toString(articleDetail.getId()), 0L)
                    .a();
                // Expiry is the stored time plus one calendar day. An article cached at 10:00
                // becomes removable after 10:00 the next day.
                Calendar lastCacheCheck = Calendar.getInstance();
                lastCacheCheck.setTimeInMillis(lastCacheUpdateTimestamp);
                lastCacheCheck.add(Calendar.DATE, 1);
                return Calendar.getInstance().after(lastCacheCheck);
            })
            .E(articleDetail -> !BookmarkRepository.isArticleBookmarked(articleDetail.asArticleForBookmark()))
            .y(articleDetail -> {
                // Both entries are removed under the same id, so no timestamp is left behind
                // without its article.
                RxPaper.deleteEntry(BOOK_NATIVE_ARTICLE_CACHE_TIMESTAMPS, Integer.toString(articleDetail.getId())).a();
                RxPaper.deleteEntry(BOOK_NATIVE_ARTICLES, Integer.toString(articleDetail.getId())).a();
            });
    }

    //region home screen request

    public static l<List<Article>> fetchHomeArticles() {
        l<HomeScreenResponse> homeScreenArticlesRequest = fetchHomeScreen(AppUtils.calculateColumnCount());
        l<OptionalValue<List<Article>>> topStoriesRequest = fetchTopStories();
        return l.v0(homeScreenArticlesRequest, topStoriesRequest,
            (homeScreen, topArticles) -> {
                List<Article> articles = new ArrayList<>();

                if (homeScreen.getBreakingNews() != null) {
                    articles.addAll(homeScreen.getBreakingNews());
                }

                if (!topStoriesRequest.G().c().isEmpty()) {
                    articles.addAll(topArticles.getValue()
                        .subList(0, Math.min(5, topArticles.getValue().size())));
                }

                List<Article> articlesWithoutTopStories = new ArrayList<>();
                // Categories with a null or empty list contribute nothing; the others contribute
                // only their first article.
                for (HomeScreenResponse.CategoryEntity entity : homeScreen.getAllArticleCategories()) {
                    if (entity.getArticles() != null && !entity.getArticles().isEmpty()) {
                        articlesWithoutTopStories.add(entity.getArticles().get(0));
                    }
                }
                List<Article> articlesSubList = articlesWithoutTopStories
                    .subList(0, Math.min(10, articlesWithoutTopStories.size()));
                articles.addAll(articlesSubList);

                return articles;
            });
    }

    public static l<OptionalValue<List<Article>>> notImplementedTopStories() {
        throw new IllegalStateException("Not yet implemented!");
    }

    /**
     * A failed request becomes an empty OptionalValue; a successful one is passed through
     * cacheAndLoad under the top-stories keys.
     */
    public static l<OptionalValue<List<Article>>> fetchTopStories() {
        return RfeApiFactory.getRestApiForVpn()
            .getTopStories(CacheKeys.getStoredValue(TAG_ARTICLE_TOPSTORIES_LIST), true)
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(optionalArticles -> optionalArticles.isEmpty()
                ? l.T(new OptionalValue<>(null))
                : l.T(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_TOPSTORIES_LIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_TOPSTORIES)
                        .G()
                        .c())));
    }

    private static l<OptionalValue<List<Article>>> fetchBreakingNews() {
        return RfeApiFactory.getRestApiForVpn()
            .getBreakingNews(CacheKeys.getStoredValue(TAG_ARTICLE_BREAKINGNEWS_LIST), true)
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(optionalArticles -> optionalArticles.isEmpty()
                ? l.T(new OptionalValue<>(null))
                : l.T(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_BREAKINGNEWS_LIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_BREAKINGNEWS)
                        .G()
                        .c())));
    }

    /**
     * The zone id comes from the config. An empty config goes to l.B(). A missing or zero id
     * raises IllegalArgumentException, which the later a0 lambda turns into an empty
     * OptionalValue.
     */
    public static l<OptionalValue<List<Article>>> fetchUgcArticles() {
        return AppUpdateRepository.getConfig2()
            .H(optionalConfig -> optionalConfig.isEmpty() ? l.B() : l.T(optionalConfig.getValue()))
            .U(Config::getCustomJson)
            .U(Config.CustomJson::getUgcContentZoneId)
            .H(contentZoneId -> contentZoneId.isEmpty() || contentZoneId.getValue() == 0
                ? l.D(new IllegalArgumentException("ugcContentZoneId == 0"))
                : RfeApiFactory.getRestApiForVpn().getUgcArticles(CacheKeys.getStoredValue(TAG_ARTICLE_UGC),
                contentZoneId.getValue(),
                true).a0(throwable -> null))
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(optionalArticles -> optionalArticles.isEmpty()
                ? l.T(new OptionalValue<>(null))
                : l.T(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(optionalArticles.getValue(),
                        TAG_ARTICLE_UGC,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_UGC)
                        .G()
                        .c())));
    }

    /**
     * Same flow as fetchUgcArticles, keyed by the editors' choice widget id. A null or 0 id ends
     * as an empty OptionalValue.
     */
    public static l<OptionalValue<List<Article>>> fetchEditorsChoice() {
        return AppUpdateRepository.getConfig2()
            .H(optionalConfig -> optionalConfig.isEmpty() ? l.B() : l.T(optionalConfig.getValue()))
            .U(Config::getCustomJson)
            .U(Config.CustomJson::getEditorsChoiceWidgetId)
            .H(widgetId -> widgetId == null || widgetId == 0
                ? l.D(new IllegalArgumentException("widgetId == 0"))
                : RfeApiFactory.getRestApiForVpn()
                .getEditorsChoice(CacheKeys.getStoredValue(TAG_ARTICLE_EDITORS_CHOICELIST), widgetId, true)
                .a0(throwable -> null))
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(optionalArticles -> optionalArticles.isEmpty()
                ? l.T(new OptionalValue<>(null))
                : l.T(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_EDITORS_CHOICELIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_EDITORS_CHOICE)
                        .G()
                        .c())));
    }

    public static l<OptionalValue<List<Article>>> fetchMostPopular() {
        return RfeApiFactory.getRestApiForVpn()
            .getMostPopular(CacheKeys.getStoredValue(TAG_ARTICLE_MOST_POPULAR_LIST), true)
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(optionalArticles -> optionalArticles.isEmpty()
                ? l.T(new OptionalValue<>(null))
                : l.T(new OptionalValue<>(
                    CacheKeys.cacheAndLoad(
                        optionalArticles.getValue(),
                        TAG_ARTICLE_MOST_POPULAR_LIST,
                        CacheKeys.getDefaultKey(),
                        LIST_ARTICLES_MOST_POPULAR)
                        .G()
                        .c())));
    }

    /**
     * Synchronous read of the last list stored under LIST_ARTICLES_TOPSTORIES. Paper returns null
     * when nothing is stored.
     */
    public static List<Article> getCachedTopStories() {
        return (List<Article>) Paper.book(CacheKeys.getDefaultKey()).read(LIST_ARTICLES_TOPSTORIES);
    }

    /**
     * True when any fresh article is absent from the cached home screen, or when either side is
     * null. False only when every new article is already cached, as judged by Article.equals.
     */
    public static l<Boolean> hasNewHomeArticles(int ugcId) {
        l<HomeScreenResponse> cachedHomeScreen = RxPaper.readEntryOrDefault(CacheKeys.getDefaultKey(),
            LIST_HOME_PAGE_ARTICLES,
            null);
        return l.v0(cachedHomeScreen, fetchHomeScreen(ugcId), (cachedHomeScreenResponse, newHomeScreenResponse) -> {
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
     * All sorted categories go in one request, asking for top stories and breaking news too. No
     * service is given, so the response is tagged with a null service.
     */
    private static l<HomeScreenResponse> fetchHomeScreen(int ugcId) {
        return CategoryRepository.getSortedCategories()
            .H(categories -> createHomeScreenRequest(null, categories, ugcId, true, true));
    }

    // One home screen request per service of the selected categories
    private static l<HomeScreenResponse> fetchHomeScreenByService(int ugcId) {
        // Categories are grouped by service so that each service gets one request. Order inside a
        // group follows the selection; the order of services follows HashMap iteration and is not
        // fixed.
        return CategoryRepository.getOrderedSelectedCategories().H(categories -> {
            HashMap<Service, List<Category>> serviceCategoryMap = new HashMap<>();
            for (Category category : categories) {
                if (!serviceCategoryMap.containsKey(category.getService())) {
                    serviceCategoryMap.put(category.getService(), new ArrayList<>());
                }
                List<Category> nestedCategories = serviceCategoryMap.get(category.getService());
                nestedCategories.add(category);
            }
            return l.P(serviceCategoryMap.entrySet());
        }).H(serviceEntry -> createHomeScreenRequest(serviceEntry.getKey(),
            serviceEntry.getValue(), ugcId, false, false));
    }

    // Articles of all selected services, one per URL, newest first
    public static s<List<Article>> fetchLatestArticles() {
        return fetchHomeScreenByService(30)
            .U(HomeScreenResponse::getAllArticles)
            .H(l::P)
            .t(Article::getUrl)
            .r0((first, second) -> second.getPubDate().compareTo(first.getPubDate()));
    }

    /**
     * Per-service responses are flattened into (category, articles) pairs. Each Category carries
     * the service of the response it came from, and pairs without articles are dropped.
     */
    public static l<List<d_2<Category, List<Article>>>> fetchOrderedCategoryArticles(int ugcId) {
        return fetchHomeScreenByService(ugcId)
            .H(homeScreenResponse -> l.P(homeScreenResponse.getAllArticleCategories())
                .U(entity -> new d_2<>(
                    new Category(entity.getCategoryId(),
                        entity.getCategoryTitle(),
                        homeScreenResponse.getService()),
                    entity.getArticles())))
            .E(categoryPair -> categoryPair.b_4.size() > 0)
            .p0()
            .j()
            .H(categoryPairs -> CategoryRepository.getCategoryOrder()
                .H(categoryOrder -> l.P(categoryPairs)
                    .r0((first, second) -> categoryOrder.getCategoryOrder(first.a)
                        - categoryOrder.getCategoryOrder(second.a))
                    .j()));
    }

    /**
     * Category ids are joined with "|" into one parameter; ids 5, 12, 7 become "5|12|7". The
     * response is tagged with the requested service, possibly null, so callers can tell
     * per-service results apart.
     */
    private static l<HomeScreenResponse> createHomeScreenRequest(final Service service, List<Category> categories,
                                                                 int ugcId, boolean addTopStories,
                                                                 boolean addBreakingNews) {
        return l.P(categories)
            .U(Category::getId)
            .U(Object::toString)
            .p0()
            .e(strings -> TextUtils.join("|", strings))
            .j()
            .H(joinedIds -> RfeApiFactory.getRestApiForService(service)
                .getHomeScreenArticles(joinedIds, ugcId, addTopStories, addBreakingNews))
            .a0(NullErrorMapper.INSTANCE)
            .y(homeScreenResponse -> homeScreenResponse.setService(service));
    }

    /**
     * Six sources are combined into one wrapper. Errors in the newscast, most popular, editors'
     * choice and UGC sources are replaced by empty OptionalValues, so one failing widget does not
     * fail the home screen.
     */
    public static l<CategoriesDataWrapper> fetchHomeScreenData(int ugcId) {
        return l.t0(
            fetchHomeScreen(ugcId)
                .y(homeScreenResponse -> {
                    // This stored copy is what hasNewHomeArticles compares the next fetch against.
                    if (homeScreenResponse != null) {
                        Paper.book(CacheKeys.getDefaultKey()).write(LIST_HOME_PAGE_ARTICLES, homeScreenResponse);
                    }
                }),
            MediaRepository.getNewscastVideo()
                .a0(throwable -> new OptionalValue<>(null)),
            fetchMostPopular()
                .p(new OptionalValue<>(null))
                .a0(throwable -> new OptionalValue<>(null)),
            fetchEditorsChoice()
                .p(new OptionalValue<>(null))
                .a0(throwable -> new OptionalValue<>(null)),
            fetchUgcArticles()
                .U(optionalArticles -> optionalArticles.isEmpty()
                    ? new OptionalValue<>(null)
                    : new OptionalValue<>(new ArrayList<>(optionalArticles.getValue()
                        .subList(0, Math.min(optionalArticles.getValue()
                            .size(), 10)))))
                .p(new OptionalValue<>(null))
                .a0(throwable -> new OptionalValue<>(null)),
            LiveFeedRepository.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.HOME_SCREEN),
            (homeScreenResponse, newscastVideo, mostPopular, editorsChoice, ugcArticles, liveDataWrapper) -> {
                List<Article> topStories = homeScreenResponse.getTopStories();
                List<Article> breakingNews = homeScreenResponse.getBreakingNews();

                List<d_2<Category, List<Article>>> categoryPairs = new ArrayList<>();
                // Pairs take the primary service because this response comes from the combined
                // request, whose service is null.
                Service primaryService = ServicePreferences.getPrimaryService();
                for (HomeScreenResponse.CategoryEntity entity : homeScreenResponse.getCategories()) {
                    // Only non-empty, article-type categories become pairs.
                    if (entity.getArticles() != null && !entity.getArticles()
                        .isEmpty() && entity.isArticlesType()) {
                        d_2<Category, List<Article>> categoryArticlePair =
                            new d_2<>(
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

    public static l<OptionalValue<List<Article>>> fetchTopStoriesPage() {
        return fetchTopStories();
    }

    public static l<List<Article>> searchArticles(String keyword) {
        return searchArticlesInZone(keyword, 8486913);
    }

    /**
     * Any error yields an empty list, so an empty result can mean either no match or a failed
     * search.
     */
    public static l<List<Article>> searchArticlesInZone(String keyword, Integer contentZoneId) {
        return RfeApiFactory.getRestApiForVpn()
            .search(keyword, true, contentZoneId)
            .a0(throwable -> new ArrayList<>());
    }

    // Transformation functions

    public static int getArticleId(Article article) {
        return article.getId();
    }

    // region Fetching

    public static l<Article> cacheArticles(List<Article> articles) {
        return l.P(articles)
            .y(article -> {
                try {
                    if (!article.isVideo() && !article.isPhotoGallery()) {
                        if (article.isNativeArticle()) {
                            l<ArticleDetail> fetchResult = fetchNativeArticleDetail(article);
                            ArticleDetail articleDetail = fetchResult.a();
                            BookmarkRepository.saveNativeArticleDetail(articleDetail, true).a();
                        } else {
                            ArticleOkHttpWebView.f(article.getUrl());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
    }

    /**
     * A failed request is replaced by an empty OptionalValue and then mapped to l.B(), so the
     * error never reaches the caller.
     */
    public static l<Article> fetchArticleDetail(Article article) {
        return RfeApiFactory.getRestApiForService(article.getService()).getArticleDetail(article.getId())
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(articleDetail -> !articleDetail.isEmpty() ? l.T(articleDetail.getValue()) : l.B());
    }

    /**
     * Same mapping as fetchArticleDetail: a failure or empty detail goes to l.B().
     */
    public static l<ArticleDetail> fetchNativeArticleDetail(Article article) {
        return RfeApiFactory.getRestApiForService(article.getService()).getNativeArticleDetail(getArticleId(article))
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(articleDetail -> !articleDetail.isEmpty() ? l.T(articleDetail.getValue()) : l.B());
    }

    // endregion

    // region Local data

    public static l<Article> fetchBookmarkedArticle(Article article) {
        return BookmarkRepository.getAllBookmarks()
            .H(l::P)
            .E(bookmark -> bookmark.isArticle() && bookmark.getArticle()
                .equals(article))
            .G()
            .d(Bookmark::getArticle)
            .i()
            .U(OptionalValue::new)
            .a0(throwable -> new OptionalValue<>(null))
            .H(articleOptionalValue -> !articleOptionalValue.isEmpty()
                ? l.T(articleOptionalValue.getValue())
                : l.B());
    }

    //endregion
}
