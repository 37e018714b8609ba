/*
 * Backs a screen showing one gallery of an article's photos, with zoom, bookmark, share and
 * refresh actions. onCreate reads the article from its arguments and calls loadPhotos, which ends
 * in onPhotosLoaded or onPhotosFailed. Both of those store the chosen state string in state so
 * markActive can restore it. photos and galleryId keep the last result so onBindView can replay it
 * to a newly bound view.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.ArticlePhotos;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ArticleGalleryPresenter extends BaseViewModel<ArticleGalleryPresenter.ArticleGalleryView>
    implements SwipeRefreshLayout.OnRefreshListener {

  public interface ArticleGalleryView extends StatefulView {
    void showBookmark(Bookmark bookmark);

    void showPhotos(List<Photo> photos, int galleryId);

    void setZoomed(boolean zoomed);

    void showLoading();
  }

  /**
   * Public observable flags: loading is set by onRefresh and cleared when a load ends, bookmarked
   * mirrors the repository, and zoomed turns true at a zoom of 0.5 or more.
   */
  public final ObservableBoolean loading = new ObservableBoolean();
  public final ObservableBoolean bookmarked = new ObservableBoolean();
  public final ObservableBoolean zoomed = new ObservableBoolean();

  private Article article;
  private List<Photo> photos;
  private int galleryId;
  private boolean menuVisible;

  /**
   * The bookmark flag is read synchronously before the fetch, so it is set even if the photos
   * later fail to load.
   */
  private void loadPhotos(Article article) {
    getStateHelper().showProgress();
    state = "progress";
    boolean saved = BookmarkRepository.isArticleBookmarked(article);
    bookmarked.set(saved);

    addDisposable(ArticlePhotos.getGalleryPhotos(article, galleryId)
        .compose(RxUtils.applyMainSchedulers())
        .subscribe(photos -> onPhotosLoaded(article, photos), this::onPhotosFailed));
  }

  /**
   * A failed reload keeps earlier photos on screen: with photos from a previous load the state
   * returns to content, otherwise it becomes empty.
   */
  private void onPhotosFailed(Throwable throwable) {
    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
    loading.set(false);
    String newState = photos != null && !photos.isEmpty() ? "content" : "empty";
    getStateHelper().restoreState(newState);
    state = newState;
  }

  /**
   * The id passed on comes from the article's first gallery entry, so its gallery list must be
   * non-empty; null or empty photos give the empty state.
   */
  private void onPhotosLoaded(Article article, List photos) {
    showPhotos(photos, article.getGalleryList().get(0).getId());
    String newState;
    if (photos != null && !photos.isEmpty()) {
      newState = "content";
    } else {
      newState = "empty";
    }
    getStateHelper().restoreState(newState);
    state = newState;
  }

  /**
   * Clears the refresh flag on success. Errors clear it in onPhotosFailed.
   */
  private void showPhotos(List<Photo> photos, int galleryId) {
    loading.set(false);
    this.photos = photos;
    this.galleryId = galleryId;
    getView().showPhotos(photos, galleryId);
  }

  /**
   * Acts only when the flag would change: zoomOut while not zoomed, or zoomIn while zoomed, never
   * calls the view.
   */
  public void zoomOut() {
    if (zoomed.get()) {
      setZoom(0.0f);
      getView().setZoomed(false);
    }
  }

  public void zoomIn() {
    if (!zoomed.get()) {
      setZoom(1.0f);
      getView().setZoomed(true);
    }
  }

  public Article getArticle() {
    return article;
  }

  public List<Photo> getPhotos() {
    return photos;
  }

  /**
   * Sets the toolbar logo from the article's service, so the host must be a BaseRfeActivity and
   * article must be set; then reapplies the last recorded state.
   */
  @Override
  public void markActive() {
    super.markActive();
    ((BaseRfeActivity) getHostActivity()).setToolbarLogo(
        ServicePreferences.findServiceById(article.getService().getServiceId()).getLogoResInverted()
    );
    getStateHelper().restoreState(state);
  }

  @Override
  public void onBindView(ArticleGalleryView view) {
    super.onBindView(view);
    applyState(view);
  }

  /**
   * Before the first load finishes photos is null, so only zoom is replayed.
   */
  private void applyState(ArticleGalleryView view) {
    view.setZoomed(zoomed.get());
    if (photos != null) {
      showPhotos(photos, galleryId);
    }
  }

  /**
   * The repository's current bookmark status picks the branch: a bookmarked article is removed,
   * otherwise it is saved. Errors are only logged, so the bookmarked flag stays unchanged on
   * failure.
   */
  public void toggleBookmark() {
    getView().showLoading();
    addDisposable(BookmarkRepository.isArticleBookmarked(article)
        ? BookmarkRepository.removeArticleBookmark(article)
        .compose(RxUtils.applyMainSchedulers())
        .subscribe(this::onBookmarkRemoved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)))
        : BookmarkRepository.bookmarkArticle(article)
        .compose(RxUtils.applyMainSchedulers())
        .subscribe(this::onBookmarkSaved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
  }

  private void onBookmarkRemoved(Boolean result) {
    bookmarked.set(false);
  }

  private void onBookmarkSaved(Bookmark bookmark) {
    getView().showBookmark(bookmark);
    bookmarked.set(true);
    AnalyticsHelper.trackArticleFavorite(article);
  }

  public void shareArticle() {
    ShareUtils.shareArticle(getHostActivity(), article);
  }

  public void startLoading() {
    getStateHelper().showProgress();
    state = "progress";
    loadPhotos(article);
  }

  public void setZoom(float zoom) {
    zoomed.set(zoom >= 0.5f);
  }

  public boolean isMenuVisible() {
    return menuVisible;
  }

  /**
   * The flag drives the swipe indicator until the load succeeds or fails.
   */
  @Override
  public void onRefresh() {
    loading.set(true);
    startLoading();
  }

  /**
   * The gallery id defaults to 0 and the menu flag to true when absent. Without an article no load
   * starts and article stays null, so the host activity is finished.
   */
  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    if (arguments != null && arguments.containsKey("arg_article")) {
      article = arguments.getParcelable("arg_article");
      galleryId = arguments.getInt("arg_gallery_id", 0);
      menuVisible = arguments.getBoolean("arg_menu", true);
      loadPhotos(article);
    }

    if (article == null) {
      getHostActivity().finish();
    }
  }
}
