/*
 * Shows one category's feed. It loads CategoriesDataWrapper data for the category passed in
 * arguments and builds a HomeFeedBuilder on the first result, then feeds later results into it.
 * Feed, live widget and category row callbacks arrive here; the article ones are passed to the
 * view. It also toggles the category as a selected favorite and bookmarks articles. Each of these
 * uses a repository stream observed on main schedulers, and errors are only logged. The state
 * string mirrors the StateHelper view for markActive, and loading lets a refresh keep the current
 * content visible.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import org.pritetix.activity.UploadContentActivity;
import org.pritetix.database.CacheKeys;
import org.pritetix.adapter.FeedAdapter;
import org.pritetix.adapter.HomeFeedBuilder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.misc.CompositeErrorTransformer;
import org.pritetix.misc.RequestWrapper.ConfiguredRequest;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

public class CategoryViewModel extends BaseViewModel<CategoryViewModel.CategoryView> implements
        FeedAdapter.FeedActionListener,
        LiveWidgetAdapter.LiveItemListener,
        CategoryItemViewHolder.CategoryItemListener {

    /**
     * Created on the first data and reused after that, so the bound list keeps one adapter.
     */
    public final ObservableField<HomeFeedBuilder> adapter = new ObservableField<>();
    public final ObservableField<Boolean> loading = new ObservableField<>();

    /**
     * Read from the "ARG_CATEGORY" parcelable. It is also what showFavoriteState reports and what
     * the repositories receive.
     */
    private Category category;

    /**
     * The emitted Boolean is ignored. Which handler runs decides the state shown.
     */
    private void onFavoriteAdded(Boolean b) throws Throwable {
        getView().showFavoriteState(true, category);
    }

    private void onFavoriteRemoved(Boolean b) throws Throwable {
        getView().showFavoriteState(false, category);
    }

    private void onBookmarkSaved(Bookmark bookmark) throws Throwable {
        getView().showBookmark(bookmark);
    }

    private void applyData(CategoriesDataWrapper data) {
        if (adapter.get() == null) {
            // This object is passed in all three listener positions. The final false is a fixed
            // setting.
            adapter.set(new HomeFeedBuilder(data, this, this, this, false));
        } else {
            adapter.get().setCategories(data);
        }

        // Even empty data replaces the adapter's content before the empty state shows.
        if (data.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
        } else {
            getStateHelper().showContent();
            state = "content";
        }
        loading.set(false);
    }

    private void showError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }

    @Override
    public void onUgcUploadClicked() {
        // Starts the upload screen from the host activity with an intent built for the host
        // context.
        getHostActivity().startActivity(UploadContentActivity.createUgcIntent(getHostContext()));
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public void onAddCategory() {

    }

    @Override
    public void onArticleClicked(Article article) {
        getView().openArticleView(article);
    }

    @Override
    public void onInfoClicked(Category category, boolean checked) {

    }

    @Override
    public void onReminderChanged(boolean checked) {

    }

    @Override
    public void openMedia(Media media) {
    }

    @Override
    public void onTextSelected(String text) {
    }

    @Override
    public void onCategorySelected(Category category) {

    }

    public void loadCategories() {
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }
        // Unlike the show list, errors pass through CompositeErrorTransformer before
        // CacheKeys.withRequestConfig.
        addDisposable(ArticleRepository.fetchCategoryData(category)
                .compose(RxUtils.applyMainSchedulers())
                .compose(new CompositeErrorTransformer<>())
                .flatMap(CacheKeys::withRequestConfig)
                .subscribe(this::onLoadResult, this::onLoadError)
        );
    }

    public void onLoadError(Throwable throwable) {
        showError(throwable);
    }

    public void onLoadSuccess(CategoriesDataWrapper data) {
        applyData(data);
        getView().hideOfflineBar();
    }

    public void onLoadResult(ConfiguredRequest<CategoriesDataWrapper> result) {
        // Fresh data hides the offline bar. Otherwise the same data is applied and the offline bar
        // is shown.
        if (result.isFresh()) {
            onLoadSuccess(result.getData());
        } else {
            onCachedResult(result.getData());
        }
    }

    public void onCachedResult(CategoriesDataWrapper data) {
        applyData(data);
        getView().showOfflineBar();
    }

    public void toggleFavorite() {
        // The repository's current selection decides whether to add or remove. The view hears of
        // the new state only after the repository stream emits.
        if (!CategoryRepository.isSelectedCategory(category)) {
            CategoryRepository.saveSelectedCategory(category).compose(RxUtils.applyMainSchedulers()).subscribe(this::onFavoriteAdded, throwable -> {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
            });
        } else {
            CategoryRepository.removeSelectedCategory(category).compose(RxUtils.applyMainSchedulers()).subscribe(this::onFavoriteRemoved, throwable -> {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
            });
        }
    }

    public void refresh() {
        loading.set(true);
        loadCategories();
    }

    @Override
    public void onBookmarkClicked(Article article) {
        // Called before either branch, so the caller is told of a change even if the request then
        // fails.
        getView().setResultChanged();
        if (!BookmarkRepository.isArticleBookmarked(article)) {
            BookmarkRepository.bookmarkArticle(article).compose(RxUtils.applyMainSchedulers()).subscribe(this::onBookmarkSaved, throwable -> {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
            });
            // Only adding is tracked, and it is tracked right away, not after the save emits.
            AnalyticsHelper.trackArticleFavorite(article);
        } else {
            BookmarkRepository.removeArticleBookmark(article).compose(RxUtils.applyMainSchedulers()).subscribe(result -> {}, throwable -> {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
            });
        }
    }

    public void openArticleDetail(Article article) {
        getView().openArticleView(article);
    }

    @Override
    public void onMediaClicked(Media media) {
    }

    /**
     * loading is set before loadCategories because that method reads it. The category comes only
     * from "ARG_CATEGORY" in arguments. Without that key the category stays null and nothing is
     * loaded.
     */
    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        loading.set(false);
        if (arguments != null && arguments.containsKey("ARG_CATEGORY")) {
            category = arguments.getParcelable("ARG_CATEGORY");
            loadCategories();
        }
    }

    public interface CategoryView extends StatefulView {

        void showFavoriteState(boolean checked, Category category);

        void showBookmark(Bookmark bookmark);

        void showOfflineBar();

        void hideOfflineBar();

        void openArticleView(Article article);

        void setResultChanged();
    }
}
