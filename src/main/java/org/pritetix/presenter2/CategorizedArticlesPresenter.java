/*
 * Drives a screen of articles grouped by category. loadGroups requests category-ordered articles
 * for the current column count and passes them through CacheKeys.withRequestConfig. onGroupsResult
 * then sends fresh and cached results through renderGroups before telling the view which kind it
 * shows. The adapter is created on the first non-empty result and refilled afterwards, and
 * onBindView hands it again to a newly bound view with a recomputed span count. Item clicks and
 * bookmark toggles return here through ListItemActions and CategoryClickListener.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import androidx.core.util.Pair;

import java.util.List;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.database.CacheKeys;
import org.pritetix.frd.R;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.CategoryViewHolder;
import org.pritetix.bookmark.ListItemActions;
import org.pritetix.adapter.CategorizedArticleAdapter;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.CategoryRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategorizedArticlesPresenter extends BaseViewModel<CategorizedArticlesPresenter.CategorizedArticlesView>
    implements ListItemActions, CategoryViewHolder.CategoryClickListener {

  public interface CategorizedArticlesView extends StatefulView {
    void showCachedData();

    void showFreshData();

    void showBookmark(Bookmark bookmark);

    void showAdapter(CategorizedArticleAdapter adapter);

    void openCategory(Category category);

    void openArticle(Article article);
  }

  public final ObservableField<CategorizedArticleAdapter> articleGroups = new ObservableField<>();
  /**
   * Has no initial value; onCreate sets it to false before the first loadGroups, because
   * loadGroups unboxes loading.get().
   */
  public final ObservableField<Boolean> loading = new ObservableField<>();
  public final ObservableField<Boolean> tablet = new ObservableField<>(AppUtils.isTablet());

  /**
   * While loading is already true the current screen stays instead of switching to progress;
   * errors go to onGroupsError, which shows the offline state.
   */
  public void loadGroups() {
    if (!loading.get()) {
      getStateHelper().showProgress();
      state = "progress";
    }
    addDisposable(ArticleRepository.fetchOrderedCategoryArticles(AppUtils.calculateColumnCount())
        .compose(RxUtils.applyMainSchedulers())
        .flatMap(CacheKeys::withRequestConfig)
        .subscribe(this::onGroupsResult, this::onGroupsError));
  }

  private void onBookmarkSaved(Bookmark bookmark) {
    getView().showBookmark(bookmark);
  }

  /**
   * Fresh data is followed by showFreshData and cached data by showCachedData; both render the
   * same way.
   */
  private void onGroupsResult(RequestWrapper.ConfiguredRequest<List<Pair<Category, List<Article>>>> result) {
    if (result.isFresh()) {
      onGroupsLoaded(result.getData());
    } else {
      onGroupsReceived(result.getData());
    }
  }

  private void onGroupsLoaded(List<Pair<Category, List<Article>>> articleGroups) {
    renderGroups(articleGroups);
    getView().showFreshData();
  }

  private void onGroupsReceived(List<Pair<Category, List<Article>>> articleGroups) {
    renderGroups(articleGroups);
    getView().showCachedData();
  }

  private void onGroupsError(Throwable throwable) {
    showError(throwable);
  }

  public void startLoading() {
    loading.set(true);
    loadGroups();
  }

  /**
   * The span count passed to the adapter is twice the count that fits the minimum article width;
   * for example, a width that fits 2 spans gives 4. Empty results show the empty state and leave
   * any existing adapter as it was.
   */
  private void renderGroups(List<Pair<Category, List<Article>>> articleGroups) {
    if (!articleGroups.isEmpty()) {
      if (this.articleGroups.get() == null) {
        this.articleGroups.set(new CategorizedArticleAdapter(
            articleGroups,
            this,
            this,
            AppUtils.isTablet() ? 5 : 3,
            AppUtils.calculateSpanCount(R.dimen.item_article_min_width) * 2
        ));
        getView().showAdapter(this.articleGroups.get());
      } else {
        this.articleGroups.get().setCategorizedArticles(articleGroups);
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
   * restoreState runs first so that getState reads the restored value. For example, content with
   * no selected categories reloads, and empty with one or more selected also reloads.
   */
  @Override
  public void markActive() {
    super.markActive();
    boolean categoriesChanged = CategoryRepository.getSelectedCategories().size() != 0;
    getStateHelper().restoreState(state);
    // Reload when the shown state no longer fits the selected categories
    if (getStateHelper().getState().equals("content") && !categoriesChanged
        || getStateHelper().getState().equals("empty") && categoriesChanged) {
      loadGroups();
    }
  }

  /**
   * Recomputes the span count on every bind and hands the same adapter back, so its groups survive
   * rebinding; before the first non-empty result nothing happens.
   */
  @Override
  public void onBindView(CategorizedArticlesView view) {
    super.onBindView(view);
    if (articleGroups.get() != null) {
      articleGroups.get().setSpanCount(AppUtils.calculateSpanCount(R.dimen.item_article_min_width) * 2);
      getView().showAdapter(articleGroups.get());
    }
  }

  /**
   * Hands the view a new Category built from id, name and service rather than the clicked
   * instance.
   */
  @Override
  public void onCategoryClick(Category category) {
    Category out = new Category(category.getId(), category.getName(), category.getService());
    getView().openCategory(out);
  }

  /**
   * Analytics is recorded as soon as the save is subscribed, not after it succeeds; a successful
   * removal updates nothing here.
   */
  @Override
  public void onBookmarkToggle(Article article) {
    boolean saved = BookmarkRepository.isArticleBookmarked(article);
    if (!saved) {
      RxUtils.addDisposable(BookmarkRepository.bookmarkArticle(article)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(this::onBookmarkSaved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
      AnalyticsHelper.trackArticleFavorite(article);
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
    loadGroups();
  }

}
