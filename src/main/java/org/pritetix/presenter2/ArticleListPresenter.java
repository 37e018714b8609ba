/*
 * Drives a list screen of the latest articles. loadArticles fetches them and passes each result
 * through CacheKeys.withRequestConfig, and onArticlesResult then splits fresh results from cached
 * ones. Both paths go through renderArticles, which sets the state string and clears loading
 * before the view is told which kind of data it shows. Errors switch to the offline state. The
 * adapter is created once and refilled on later loads, and clicks and bookmark toggles from list
 * items come back through ListItemActions.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.database.CacheKeys;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.ListItemActions;
import org.pritetix.adapter.ArticleListAdapter2;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ArticleListPresenter extends BaseViewModel<ArticleListPresenter.ArticleListView>
    implements ListItemActions {

  public interface ArticleListView extends StatefulView {
    void showCachedData();

    void showFreshData();

    void showBookmark(Bookmark bookmark);

    void showAdapter(ArticleListAdapter2 adapter);

    void openCategory(Category category);

    void openArticle(Article article);
  }

  public final ObservableField<ArticleListAdapter2> articles = new ObservableField<>();
  /**
   * Starts with no value; onCreate sets it to false before the first loadArticles, because
   * loadArticles unboxes loading.get().
   */
  public final ObservableField<Boolean> loading = new ObservableField<>();
  public final ObservableField<Boolean> tablet = new ObservableField<>(AppUtils.isTablet());

  /**
   * When startLoading has already set loading, the current content stays on screen instead of
   * switching to the progress state.
   */
  public void loadArticles() {
    if (!loading.get()) {
      getStateHelper().showProgress();
      state = "progress";
    }
    addDisposable(ArticleRepository.fetchLatestArticles()
        .toObservable()
        .compose(RxUtils.applyMainSchedulers())
        .flatMap(CacheKeys::withRequestConfig)
        .subscribe(this::onArticlesResult, this::onArticlesError));
  }

  private void onBookmarkSaved(Article article, Bookmark bookmark) {
    getView().showBookmark(bookmark);
    AnalyticsHelper.trackArticleFavorite(article);
  }

  /**
   * Fresh results mark the view as showing fresh data and others as cached; the rendering is the
   * same either way.
   */
  public void onArticlesResult(RequestWrapper.ConfiguredRequest<List<Article>> results) {
    if (results.isFresh()) {
      onArticlesLoaded(results.getData());
    } else {
      onArticlesReceived(results.getData());
    }
  }

  public void onArticlesLoaded(List<Article> articles) {
    renderArticles(articles);
    getView().showFreshData();
  }

  public void onArticlesReceived(List<Article> articles) {
    renderArticles(articles);
    getView().showCachedData();
  }

  public void onArticlesError(Throwable throwable) {
    showError(throwable);
  }

  public void startLoading() {
    loading.set(true);
    loadArticles();
  }

  /**
   * All articles go into a single group with a null category. The first non-empty result creates
   * the adapter and hands it to the view, and later results only replace its groups, so the view
   * keeps one adapter. An empty list shows the empty state and leaves any existing adapter
   * untouched.
   */
  private void renderArticles(List<Article> articles) {
    if (!articles.isEmpty()) {
      List<Pair<Category, List<Article>>> categorizedArticles = new ArrayList<>();
      categorizedArticles.add(new Pair<>(null, articles));

      if (this.articles.get() == null) {
        this.articles.set(
            new ArticleListAdapter2(
                categorizedArticles,
                this,
                AppUtils.isTablet() ? 5 : 3
            )
        );
        this.getView().showAdapter(this.articles.get());
      } else {
        this.articles.get().setCategories(categorizedArticles);
      }
      getStateHelper().showContent();
      state = "content";
    } else {
      getStateHelper().showEmpty();
      state = "empty";
    }
    loading.set(false);
  }

  private void showError(Throwable throwable) {
    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
    getStateHelper().showOffline();
    state = "offline";
    loading.set(false);
  }

  /**
   * State is restored first so that getState reflects it. Example: a restored empty state with two
   * selected categories reloads, content with none selected also reloads, and offline or progress
   * never does.
   */
  @Override
  public void markActive() {
    super.markActive();
    boolean categoriesChanged = CategoryRepository.getSelectedCategories().size() != 0;
    getStateHelper().restoreState(state);
    // Reload when the shown state no longer fits the selected categories
    if (getStateHelper().getState().equals("content") && !categoriesChanged
        || getStateHelper().getState().equals("empty") && categoriesChanged) {
      loadArticles();
    }
  }

  /**
   * Passes the view a new Category built from id, name and service instead of the clicked
   * instance.
   */
  @Override
  public void onCategoryClick(Category category) {
    Category out = new Category(category.getId(), category.getName(), category.getService());
    getView().openCategory(out);
  }

  /**
   * Bookmark status is checked synchronously. A successful removal is ignored, and only a save
   * notifies the view and analytics.
   */
  @Override
  public void onBookmarkToggle(Article article) {
    boolean saved = BookmarkRepository.isArticleBookmarked(article);
    if (!saved) {
      RxUtils.addDisposable(BookmarkRepository.bookmarkArticle(article)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(bookmark -> onBookmarkSaved(article, bookmark),
              throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
    } else {
      RxUtils.addDisposable(BookmarkRepository.removeArticleBookmark(article)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(b -> {}, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
    }
  }

  @Override
  public void onArticleClick(Article article) {
    getView().openArticle(article);
  }

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    loading.set(false);
    loadArticles();
  }
}
