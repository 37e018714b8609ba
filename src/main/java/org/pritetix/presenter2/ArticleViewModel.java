/*
 * Loads one article's detail, from the bookmark cache when it is there or else from
 * ArticleRepository, preloads it against the host context and builds a NativeArticleAdapter that
 * the layout reads through articleSection. onCreate takes the article from "arg_article", records
 * the progress state and starts loadArticle. Each outcome records a state string (progress,
 * content, empty or offline), and markActive replays it into the state helper when the screen
 * becomes active again. The model also answers the adapter's callbacks for related articles,
 * photos, the gallery, sharing and the mini player, and toggles the article's bookmark.
 */
package org.pritetix.presenter2;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;
import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.io.IOException;

import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.ArticleDetail;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.ArticleRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ArticleViewModel extends BaseViewModel<ArticleViewModel.ArticleView>
    implements NativeArticleAdapter.Listener {

  public final ObservableBoolean isBusy = new ObservableBoolean();
  public final ObservableBoolean isProgressVisible = new ObservableBoolean();
  private final ObservableField<ArticleDetail> detail = new ObservableField<>();
  public final ObservableField<NativeArticleAdapter> articleSection = new ObservableField<>();

  /**
   * Set only from "arg_article" in onCreate. toggleBookmark, getArticle and sharing all read it,
   * so they rely on onCreate having found that key.
   */
  private Article article;

  /**
   * Runs in the map step of loadArticle, so an exception from preload reaches onDetailError the
   * same way a failed fetch does.
   */
  private ArticleDetail preloadDetail(ArticleDetail detail) throws Exception {
    return detail.preload(getHostContext());
  }

  private void onDetailLoaded(Article article, ArticleDetail detail) throws Exception {
    showDetail(detail, article);
  }

  /**
   * An IOException is treated as no network and shows the offline panel. Any other error shows the
   * empty panel. The view's offline hook is called in both cases.
   */
  private void onDetailError(Throwable throwable) throws Exception {
    Timber.e(throwable);
    getView().showOfflineState();
    if (throwable instanceof IOException) {
      getStateHelper().showOffline();
      this.state = "offline";
    } else {
      getStateHelper().showEmpty();
      this.state = "empty";
    }
  }

  /**
   * toggleBookmark defers this call, so the check runs at subscribe time. An article that already
   * has a title and a category title is bookmarked as it is. Otherwise its detail is fetched
   * first, so the bookmark gets those fields.
   */
  private ObservableSource<Article> fetchArticleForBookmark() throws Exception {
    if (article.getTitle() != null && article.getCategoryTitle() != null) {
      return Observable.just(article);
    } else {
      return ArticleRepository.fetchArticleDetail(article);
    }
  }

  /**
   * Only adding a bookmark tracks a favorite and reports the new bookmark to the view. Removal
   * goes through onBookmarkToggled and only refreshes.
   */
  private void onBookmarkSaved(Bookmark b) throws Exception {
    AnalyticsHelper.trackArticleFavorite(article);
    getView().showBookmarkAdded(b);
    getView().refreshBookmarks();
  }

  private void onBookmarkToggled(Boolean removed) throws Exception {
    getView().refreshBookmarks();
  }

  /**
   * With a null detail or no host context, nothing is stored and the state stays as it was, but
   * the view is still told to show content. Otherwise the adapter width is the screen width less
   * the side margin on both sides. For example, a 1080 px screen with a 32 px margin gives 1080 -
   * 64 = 1016 px.
   */
  private void showDetail(ArticleDetail articleDetail, Article article) {
    if (articleDetail != null && getHostContext() != null) {
      detail.set(articleDetail);
      int sideMargin = getHostContext().getResources().getDimensionPixelSize(R.dimen.article_detail_side_margin);
      int width = Resources.getSystem().getDisplayMetrics().widthPixels - sideMargin * 2;
      articleSection.set(new NativeArticleAdapter(articleDetail, width, this, getHostContext()));
      getStateHelper().showContent();
      this.state = "content";
      this.isProgressVisible.set(false);
      // A shown article that is not bookmarked is also stored through saveNativeArticleDetail.
      // Errors are logged and then dropped by onErrorComplete, so they never reach the screen.
      if (!BookmarkRepository.isArticleBookmarked(articleDetail.asArticleForBookmark())) {
        addDisposable(BookmarkRepository.saveNativeArticleDetail(articleDetail, true)
            .compose(RxUtils.applyMainSchedulers())
            .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
            .onErrorComplete()
            .subscribe());
      }
      AnalyticsHelper.trackArticleView(article, articleDetail);
    }
    getView().showArticleContent();
  }

  /**
   * Replays the last recorded state string, so a reattached view shows the same progress, content,
   * empty or offline panel.
   */
  @Override public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
  }

  @Override public void onRelatedArticleSelected(Article article) {
    getView().showArticle(article);
  }

  public Article getArticle() {
    return article;
  }

  @Override public void onGalleryOpened(Article article, int selectedIndex) {
    getView().showPhoto(article, selectedIndex);
  }

  /**
   * The previous adapter is released first, because showDetail replaces it. firstElement keeps
   * only the first emission, so a source that emits twice still shows one detail. A source that
   * completes without emitting calls neither handler.
   */
  public void loadArticle(Article article) {
    if (articleSection.get() != null) {
      articleSection.get().release();
    }
    addDisposable((BookmarkRepository.isNativeArticleCached(article)
            ? BookmarkRepository.getNativeArticleCache(article)
            : ArticleRepository.fetchNativeArticleDetail(article))
        .compose(RxUtils.applyMainSchedulers())
        .firstElement()
        .map(this::preloadDetail)
        .subscribe(articleDetail -> onDetailLoaded(article, articleDetail),
                this::onDetailError));
  }

  /**
   * Adds a bookmark when the article has none and removes it otherwise. Both chains are handed to
   * RxUtils.addDisposable. The final refreshBookmarks runs at once, before either chain finishes,
   * and each success handler refreshes again.
   */
  public void toggleBookmark() {
    getView().showLoading();
    if (!BookmarkRepository.isArticleBookmarked(article)) {
      RxUtils.addDisposable(Observable.defer(this::fetchArticleForBookmark)
          .flatMap(BookmarkRepository::bookmarkArticle)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(
              this::onBookmarkSaved,
              throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
    } else {
      RxUtils.addDisposable(BookmarkRepository.removeArticleBookmark(article)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(this::onBookmarkToggled,
                  throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
    }
    getView().refreshBookmarks();
  }

  @Override public void onPhotoOpened(Article article, Photo photo) {
    getView().showGallery(article, photo);
  }

  @Override public void onShareRequested() {
    ShareUtils.shareArticle(getHostActivity(), getArticle());
  }

  /**
   * Only a BaseRfeActivity host hides the mini player and marks it dismissed in the view. With any
   * other host nothing happens.
   */
  @Override public void onPlayerStopped() {
    if (getHostActivity() != null && getHostActivity() instanceof BaseRfeActivity) {
      ((BaseRfeActivity) getHostActivity()).hideMiniPlayer();
      getView().dismissMiniPlayer();
    }
  }

  /**
   * Media counts as blocked once the view reports the mini player dismissed.
   */
  @Override public boolean isMediaBlocked() {
    return getView().isMiniPlayerDismissed();
  }

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    if (arguments != null) {
      if (arguments.containsKey("arg_article")) {
        this.article = arguments.getParcelable("arg_article");
        // Records "progress" and applies it in one step. The spinner flag is still cleared.
        getStateHelper().restoreState(this.state="progress");
        this.isProgressVisible.set(false);
        loadArticle(article);
      } else if (arguments.containsKey("arg_deep_link_service_url") &&
          arguments.containsKey("arg_deep_link_id") &&
          arguments.containsKey("arg_deep_link_url")) {
        // Deep-link arguments are rejected with an exception instead of being loaded.
        throw new IllegalStateException("No longer using URL to load article");
      } else {
        // Arguments without an article close the screen. With null arguments nothing happens and
        // nothing is loaded.
        getView().finishView();
      }
    }
  }

  public interface ArticleView extends StatefulView {
    void showArticle(Article article);
    void dismissMiniPlayer();
    void showGallery(Article article, Photo photo);
    void showPhoto(Article article, int position);
    void refreshBookmarks();
    void showLoading();
    void showOfflineState();
    void showArticleContent();
    void showBookmarkAdded(Bookmark bookmark);
    void finishView();
    boolean isMiniPlayerDismissed();
  }
}
