/*
 * Loads the home screen data and keeps a HomeFeedBuilder adapter and the stateful layout in step
 * with it. loadCategories subscribes to ArticleRepository.fetchHomeScreenData. Cached and fresh
 * results both pass through showCategories, which builds the adapter once and afterwards only
 * swaps its categories, while failures go to showError. Each layout change is also stored in the
 * inherited state string so markActive can restore it. Fresh data additionally caches up to three
 * recommendation articles, both kinds of result refresh wear data, and taps from the feed, live
 * widget and category rows are forwarded to CategoriesView.
 */
package org.pritetix.presenter2;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.adapter.FeedAdapter;
import org.pritetix.adapter.HomeFeedBuilder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.database.CacheKeys;
import org.pritetix.frd.R;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.wear.data.WearDataApiManager;
import org.pritetix.wear.data.WearDataProvider;
import org.pritetix.wear.data.WearDataProviderBase;

public class CategoriesViewModel extends BaseViewModel<CategoriesViewModel.CategoriesView> implements FeedAdapter.FeedActionListener, LiveWidgetAdapter.LiveItemListener, CategoryItemViewHolder.CategoryItemListener {

    /**
     * Runs on the main scheduler after a save started by onBookmarkClicked; getView() is used
     * without a null check, so the view must still be bound at that point.
     */
    private void onBookmarkSaved(Bookmark bookmark) throws Throwable {
        getView().addBookmark(bookmark);
    }

    /**
     * Set once, on the first non-empty data. Later loads only call setCategories, and onBindView
     * re-attaches the adapter to a newly bound view.
     */
    public final ObservableField<HomeFeedBuilder> adapter = new ObservableField<>();
    /**
     * True while a pull refresh runs, which keeps the progress layout off in loadCategories;
     * showCategories and showError reset it.
     */
    public final ObservableBoolean loading = new ObservableBoolean();

    /**
     * Adds articles that are neither video nor photo gallery and not already in target until
     * target holds 3. Returns true only when this call reaches 3, and false when target was
     * already full or source ran out. With 1 article in target and two eligible articles in
     * source, it returns true after adding the second.
     */
    private boolean appendArticles(List<Article> target, List<Article> source) {
        if (target.size() < 3 && source != null) {
            for (Article article : source) {
                if (!article.isVideo() && !article.isPhotoGallery() && !target.contains(article)) {
                    target.add(article);
                    if (target.size() >= 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * spanCount doubles the calculated count. Empty data shows the empty layout even when an
     * adapter from an earlier load exists.
     */
    private void showCategories(CategoriesDataWrapper categoriesDataWrapper) {
        if (!categoriesDataWrapper.isEmpty()) {
            if (adapter.get() == null) {
                int spanCount = AppUtils.calculateSpanCount(R.dimen.item_article_min_width) * 2;
                adapter.set(new HomeFeedBuilder(categoriesDataWrapper, this, this, this, true, spanCount));
                if (getView() != null) {
                    getView().showAdapter(adapter.get());
                }
            } else {
                adapter.get().setCategories(categoriesDataWrapper);
            }
            getStateHelper().showContent();
            state = "content";
        } else {
            getStateHelper().showEmpty();
            state = "empty";
        }
        loading.set(false);
    }

    /**
     * If content is already on screen, it is kept and the error is only logged; otherwise the
     * offline layout is shown.
     */
    private void showError(Throwable error) {
        Timber.e(error);
        if (adapter.get() != null && adapter.get().getItemCount() > 0) {
            getStateHelper().showContent();
            state = "content";
        } else {
            getStateHelper().showOffline();
            state = "offline";
        }
        loading.set(false);
    }

    /**
     * Fills the list from top stories, then breaking news, then each category in order, stopping
     * once 3 are found; fewer articles, even none, are still cached. Purging expired native
     * articles and caching run as separate subscriptions whose errors are only logged.
     */
    private void loadRecommendations(CategoriesDataWrapper categories) {
        if (!categories.isEmpty()) {
            List<Article> result = new ArrayList<>(3);
            if (!appendArticles(result, categories.getTopStoryList()) &&
                    !appendArticles(result, categories.getBreakingNewsList())) {
                for (Pair<Category, List<Article>> entry : categories.getCategoryList()) {
                    if (appendArticles(result, entry.second)) break;
                }
            }
            RxUtils.addDisposable(ArticleRepository.purgeExpiredNativeArticles()
                    .compose(RxUtils.applyMainSchedulers())
                    .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                    .subscribeWith(new LoggingObserver<>()));
            RxUtils.addDisposable(ArticleRepository.cacheArticles(result)
                    .compose(RxUtils.applyMainSchedulers())
                    .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                    .subscribeWith(new LoggingObserver<>()));
        }
    }

    /**
     * Flushes wear data, then provides fresh data, or an error when both top stories and
     * categories are empty; breaking news is not checked. getView() must be non-null, which both
     * callers check first.
     */
    private void updateWearData(CategoriesDataWrapper categoriesDataWrapper) {
        if (WearDataProvider.canProvide()) {
            new WearDataApiManager(getView().getActivity()).flush();
            WearDataProviderBase wearDataProvider = new WearDataProvider();
            if (categoriesDataWrapper.getTopStoryList().isEmpty() && categoriesDataWrapper.getCategoryList().isEmpty()) {
                wearDataProvider.prepareError(getView().getActivity());
            } else {
                wearDataProvider.provide(getView().getActivity());
            }
        }
    }

    @Override
    public void onUgcUploadClicked() {
        getView().openUgcUpload();
    }

    /**
     * Reapplies the last recorded layout state, such as "offline" after a failed load.
     */
    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }

    @Override
    public void onAddCategory() {
        getView().openOnboarding();
    }

    @Override
    public void onInfoClicked(Category category, boolean isInfoBox) {
        getView().openShowInfo(category, isInfoBox);
    }

    @Override
    public void onReminderChanged(boolean isReminderSet) {
        getView().showReminderToast(isReminderSet);
    }

    @Override
    public void onArticleClicked(Article article) {
        getView().openArticle(article);
    }

    /**
     * During a pull refresh loading is already true, so the progress layout is skipped and the
     * current content stays on screen. onCached and onSuccess both go through showCategories, but
     * only fresh data feeds loadRecommendations. View and wear calls are skipped while getView() is
     * null.
     */
    public void loadCategories() {
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }
        addDisposable(ArticleRepository.fetchHomeScreenData(AppUtils.calculateColumnCount())
                .compose(RxUtils.applyMainSchedulers())
                .flatMap(CacheKeys::withRequestConfig)
                .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
                .subscribeWith(new RequestWrapper<CategoriesDataWrapper>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Timber.e("networkError");
                        showError(throwable);
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        showError(cause);
                    }

                    @Override
                    public void onSuccess(CategoriesDataWrapper response) {
                        showCategories(response);
                        if (getView() != null) {
                            getView().showContent();
                            updateWearData(response);
                        }
                        loadRecommendations(response);
                    }

                    @Override
                    public void onCached(CategoriesDataWrapper response) {
                        showCategories(response);
                        if (getView() != null) {
                            getView().showOfflineBar();
                            updateWearData(response);
                        }
                    }
                })
        );
    }

    @Override
    public void onBindView(CategoriesView view) {
        super.onBindView(view);
        if (adapter.get() != null) {
            adapter.get().setSpanCount(AppUtils.calculateSpanCount(R.dimen.item_article_min_width) * 2);
            getView().showAdapter(adapter.get());
        }
    }

    /**
     * While offline, loading stays false, so loadCategories shows the progress layout in place of
     * the offline one; otherwise the current content stays visible during the reload.
     */
    public void refresh() {
        if (!getStateHelper().getState().equals("offline")) {
            loading.set(true);
        }
        loadCategories();
    }

    @Override
    public void onTextSelected(String type) {
        // no-op
    }

    /**
     * Unlike onMediaClicked, a live widget tap is tracked before the media opens.
     */
    @Override
    public void openMedia(Media media) {
        AnalyticsHelper.trackLiveWidget(media);
        getView().openMedia(media);
    }

    @Override
    public void onCategorySelected(Category category) {
        // The page view is tracked under the category name before navigating.
        AnalyticsHelper.trackPageView(category.getName());
        getView().openCategory(category);
    }

    /**
     * The bookmark status is read synchronously to choose between adding and removing. A new
     * bookmark is passed to the view through onBookmarkSaved. The favorite is tracked as soon as the
     * add is requested, without waiting for its result. Errors are only logged.
     */
    @Override
    public void onBookmarkClicked(Article article) {
        if (!BookmarkRepository.isArticleBookmarked(article)) {
            BookmarkRepository.bookmarkArticle(article)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onBookmarkSaved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
            AnalyticsHelper.trackArticleFavorite(article);
        } else {
            // The removal result is ignored, and the view is not told about it.
            BookmarkRepository.removeArticleBookmark(article)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(ignored -> {
                    }, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
        }
    }

    /**
     * Not an interface override; opens the article the same way onArticleClicked does.
     */
    public void onArticleClick(Article article) {
        getView().openArticle(article);
    }

    @Override
    public void onMediaClicked(Media media) {
        getView().openMedia(media);
    }

    /**
     * super.onCreate must run first because it creates the CompositeDisposable that loadCategories adds
     * to. loading is reset so the first load shows the progress layout.
     */
    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        loading.set(false);
        loadCategories();
    }

    /**
     * View side of the categories screen: navigation, bookmark storage, reminder toast, offline
     * bar and the host activity.
     */
    public interface CategoriesView extends StatefulView {
        void openCategory(Category category);

        void showReminderToast(boolean reminderSet);

        void openShowInfo(Category category, boolean isInfoBox);

        void openOnboarding();

        void showAdapter(HomeFeedBuilder adapter);

        void addBookmark(Bookmark bookmark);

        void showOfflineBar();

        void showContent();

        void openArticle(Article article);

        Activity getActivity();

        void openMedia(Media media);

        void openUgcUpload();
    }
}
