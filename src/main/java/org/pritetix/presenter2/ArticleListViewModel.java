/*
 * Loads the latest video articles, turns each into an ArticleSummaryViewModel row for a data-bound
 * list, and passes row actions (open, share, bookmark) on to the view or repositories. A load goes
 * through loadArticles, whose subscription ends in onArticlesLoaded or onLoadError. Both callbacks
 * clear the loading flag and record a state string, which markActive hands back to the state
 * helper when the screen becomes active again. The loading flag tells a user refresh apart from a
 * first load, so only a first load shows the full progress state.
 */
package org.pritetix.presenter2;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import timber.log.Timber;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.ArticleSummaryViewModel;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;

public class ArticleListViewModel extends BaseViewModel<ArticleListViewModel.ArticleListView> implements ArticleSummaryViewModel.ArticleActionListener {
    public void onLoadError(Throwable error) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }

    /**
     * True while a refresh started by refresh or refreshIfEmpty runs. loadArticles reads it to
     * skip the full-screen progress state, and both load callbacks reset it.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>(false);

    private List<Article> articles;

    public final ObservableList<ArticleSummaryViewModel> items = new ObservableArrayList<>();
    public final OnItemBind<ArticleSummaryViewModel> itemBinding = (binding, position, item) -> bindItem(binding, position, item);

    /**
     * Every row except the last uses the article layout with binding variable 6. The last row is
     * the null-article placeholder appended by onArticlesLoaded, and it gets item_empty with
     * variable 0. With three articles the list has four rows: positions 0 to 2 are articles and
     * position 3 is the placeholder.
     */
    private void bindItem(ItemBinding itemBinding, int position, ArticleSummaryViewModel item) {
        if (position < items.size() - 1) {
            itemBinding.set(6, R.layout.item_video_latest);
        } else {
            itemBinding.set(0, R.layout.item_empty);
        }
    }


    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }


    public void loadArticles() {
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }

        addDisposable(ArticleRepository.getLatestVideoArticles()
                .compose(RxUtils.applyMainSchedulers())
                .flatMap(result -> !result.isEmpty() ? Observable.just(result.getValue()) : Observable.empty())
                .subscribe(this::onArticlesLoaded, this::onLoadError));
    }

    public void onArticlesLoaded(List<Article> data) {
        articles = data;
        if (articles.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
            items.clear();
        } else {
            // This local list hides the field of the same name. Rows are built here first and then
            // swapped into the bound list with one clear and one addAll, so observers see the
            // finished set.
            List<ArticleSummaryViewModel> items = new ArrayList<>();
            for (Article article : articles) {
                items.add(new ArticleSummaryViewModel(article, this));
            }
            // Only the last real article is marked expanded, before the placeholder is added
            // behind it.
            items.get(items.size() - 1).expanded.set(true);
            // trailing placeholder item, bound to item_empty
            items.add(new ArticleSummaryViewModel(null, this));
            this.items.clear();
            this.items.addAll(items);
            getStateHelper().showContent();
            state = "content";
        }
        loading.set(false);
    }

    private void onBookmarkSaved(Bookmark bookmark) throws Throwable {
        getView().addBookmark(bookmark);
    }

    public void refreshIfEmpty() {
        if (articles == null || articles.isEmpty()) {
            loading.set(true);
            loadArticles();
        }
    }

    @Override
    public void onArticleShared(Article article) {
        ShareUtils.shareArticle(getHostActivity(), article);
    }

    public void refresh() {
        loading.set(true);
        loadArticles();
    }

    @Override
    public void onArticleBookmarked(Article article) {
        // Works as a toggle. An article that is not bookmarked is saved, handed to the view and
        // tracked. An already bookmarked one is removed, and errors are only logged.
        if (!BookmarkRepository.isArticleBookmarked(article)) {
            addDisposable(BookmarkRepository.bookmarkArticle(article)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(bookmark -> onBookmarkSaved(bookmark), e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))));
            AnalyticsHelper.trackArticleFavorite(article);
        } else {
            BookmarkRepository.removeArticleBookmark(article)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(result -> {
                    }, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)));
        }
    }

    @Override
    public void onArticleOpened(Article article) {
        getView().showArticle(article);
    }

    public interface ArticleListView extends StatefulView {
        void addBookmark(Bookmark bookmark);
        void showArticle(Article article);
    }
}
