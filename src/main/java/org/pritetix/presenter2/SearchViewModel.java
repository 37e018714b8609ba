/*
 * Runs article searches from a bound SearchView or from direct calls and shows the results in a
 * SearchResultAdapter. bindSearchView turns the view's events into a filtered, debounced stream.
 * Text changes and submits both reach search, which keeps only the newest request and cancels the
 * previous one. A result sets the content or empty state and reports success or failure to
 * analytics, and an error shows the offline panel. The state starts as "empty" in onCreate and
 * markActive replays it. Taps on results open the article, video or category, or toggle a
 * bookmark.
 */
package org.pritetix.presenter2;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.adapter.SearchResultAdapter;
import org.pritetix.database.CacheKeys;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.misc.SearchViewObserverOnSubscribe;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ThreadUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class SearchViewModel extends BaseViewModel<SearchViewModel.SearchNavigator>
    implements SearchResultAdapter.SearchListener {

  public final ObservableField<SearchResultAdapter> results =
      new ObservableField<>();

  public final ObservableBoolean isEmpty = new ObservableBoolean();
  /**
   * Last query passed to search. retrySearch runs it again and the analytics events report it.
   */
  private String searchQuery;
  /**
   * Subscription to the SearchView events. It is replaced on every bind and disposed in onDestroy.
   */
  private Disposable searchDisposable = null;
  /**
   * The search currently in flight. It is disposed when a newer search starts, so a late result
   * cannot overwrite a newer one.
   */
  private Disposable searchRequest = null;
  private boolean shouldRefresh = true;

  /**
   * Event types other than change and submit are ignored.
   */
  private void handleSearchEvent(SearchViewObserverOnSubscribe.SearchEvent searchEvent) {
    switch (searchEvent.getType()) {
      case EVENT_TEXT_CHANGE:
        Timber.d("onQueryTextChange: %s", searchEvent.getText());
        onTextChanged(searchEvent.getText());
        break;
      case EVENT_TEXT_SUBMIT:
        Timber.d("onQueryTextSubmit: %s", searchEvent.getText());
        onTextSubmitted(searchEvent.getText());
        break;
    }
  }

  private void onBookmarkSaved(Article article, Bookmark bookmark) {
    getView().showBookmarkSaved(bookmark);
    AnalyticsHelper.trackArticleFavorite(article);
  }

  private void showProgress() {
    getStateHelper().showProgress();
    this.state = "progress";
  }

  /**
   * The adapter is created on the first result and reused afterwards with the new list. An empty
   * list counts as a failed search in analytics.
   */
  private void showResults(List<Article> articles) {
    if (results.get() == null) {
      results.set(new SearchResultAdapter(articles, this));
    } else {
      results.get().setArticles(articles);
    }
    if (articles.isEmpty()) {
      getStateHelper().showEmpty();
      this.state = "empty";
      AnalyticsHelper.trackSearchFailedView(searchQuery);
      AnalyticsHelper.trackSearchFail(searchQuery);
    } else {
      getStateHelper().showContent();
      this.state = "content";
      AnalyticsHelper.trackSearchResultsView(searchQuery);
      AnalyticsHelper.trackSearchSuccess(searchQuery);
    }
  }

  private void showError(Throwable throwable) {
    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
    getStateHelper().showOffline();
    this.state = "offline";
  }

  private void onTextChanged(String text) {
    search(text);
  }

  private void onTextSubmitted(String text) {
    search(text);
    getView().clearSearchFocus();
    Timber.w("Varden");
    shouldRefresh = true;
  }

  /**
   * Progress is posted through ThreadUtils.runOnUiThread, while isEmpty is set directly. The
   * result goes through CacheKeys.withRequestConfig, so onSearchResult receives a
   * ConfiguredRequest whose data is the article list. The request is also added to the model's
   * disposables.
   */
  private void search(String string) {
    searchQuery = string;
    ThreadUtils.runOnUiThread(this::showProgress);
    isEmpty.set(true);
    if (searchRequest != null && !searchRequest.isDisposed()) {
      searchRequest.dispose();
    }
    searchRequest = ArticleRepository.searchArticles(string).compose(RxUtils.applyMainSchedulers()).flatMap(
            CacheKeys::withRequestConfig).subscribe(this::onSearchResult, this::onSearchError);
    addDisposable(searchRequest);
  }

  @Override public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
  }

  /**
   * Any earlier subscription is disposed first, so only one event stream stays live. For example,
   * typing "ab" is dropped but submitting "ab" searches it. A change waits 500 ms, and any newer
   * event within that time replaces it, so typing "abc" then "abcd" inside 500 ms searches only
   * "abcd". A submit goes through at once and drops any pending change.
   */
  public void bindSearchView(SearchView searchView) {
    if (searchDisposable != null && !searchDisposable.isDisposed()) {
      searchDisposable.dispose();
    }
    // Short queries are ignored while typing; typed text is delayed, submitted text goes through at once.
    searchDisposable = Observable.create(new SearchViewObserverOnSubscribe(searchView))
        .filter(
            searchEvent -> searchEvent.getText().length() >= 3 || searchEvent.getType() == SearchViewObserverOnSubscribe.EventType.EVENT_TEXT_SUBMIT)
        .debounce(searchEvent -> {
          switch (searchEvent.getType()) {
            case EVENT_TEXT_CHANGE:
              return Observable.just(searchEvent).delay(500, TimeUnit.MILLISECONDS);
            case EVENT_TEXT_SUBMIT:
              return Observable.just(searchEvent);
          }
          return Observable.empty();
        })
        .subscribe(this::handleSearchEvent, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
  }

  public void onSearchError(Throwable throwable) {
    showError(throwable);
  }

  @Override
  public void onArticleClick(Article article) {
    // The conversion is tracked with the query that produced the list before anything opens. Video
    // articles open their video and all others open the article.
    AnalyticsHelper.trackSearchConvert(searchQuery, article.getTitle());
    if (article.isVideo()) {
      getView().openVideo(article.getArticleVideo());
    } else {
      getView().openArticle(article);
    }
  }

  public void onSearchResult(RequestWrapper.ConfiguredRequest<List<Article>> articles) {
    showResults(articles.getData());
  }

  public void searchFor(String query) {
    search(query);
  }

  public void retrySearch() {
    search(searchQuery);
  }

  @Override public void onCategoryClick(Category category) {
    getView().openCategory(category);
  }

  /**
   * Only adding a bookmark shows a confirmation and tracks a favorite. A removal result is
   * ignored. Errors from both paths are logged.
   */
  @Override
  public void onBookmarkClick(Article article) {
    if (!BookmarkRepository.isArticleBookmarked(article)) {
      BookmarkRepository.bookmarkArticle(article)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(bookmark -> onBookmarkSaved(article, bookmark),
                  throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
    } else {
      BookmarkRepository.removeArticleBookmark(article)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(bookmark -> {},
                  throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
    }
  }

  public interface SearchNavigator extends StatefulView {

    void openVideo(Video video);

    void showBookmarkSaved(Bookmark bookmark);

    void openArticle(Article article);

    void openCategory(Category category);

    void clearSearchFocus();
  }

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    // The starting state, so markActive shows the empty panel before any search has run.
    state = "empty";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only the view event stream is disposed here. searchRequest was passed to addDisposable when
    // it was created.
    if (searchDisposable != null && !searchDisposable.isDisposed()) {
      searchDisposable.dispose();
    }
  }
}
