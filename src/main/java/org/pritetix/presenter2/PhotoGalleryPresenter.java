/*
 * Runs a photo pager for photos handed over in the arguments, tracking the selected page, the
 * sheet offset and whether the menu is hidden. onBindView replays the stored photos through
 * onPhotosLoaded, which sets the state, clamps the position and updates currentPhoto; page changes
 * call updateCurrentPhoto as well. Zoom changes go through applyZoom, which records the level,
 * sets zoomed at 0.5 and above, and pushes the offset to the view. startLoading can instead fetch
 * the article's photos.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Photo;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.ArticlePhotos;
import org.pritetix.utils.RxUtils;

public class PhotoGalleryPresenter extends BaseViewModel<PhotoGalleryPresenter.PhotoGalleryView>
    implements ViewPager.OnPageChangeListener {

  public interface PhotoGalleryView extends StatefulView {
    void showPhotos(List<Photo> photos, int galleryId, int initPosition);

    void setSheetOffset(float zoom);

    void setMenuVisible(boolean menuVisible);
  }

  private Article article;
  private int position;
  private List<Photo> photos;

  /**
   * The last applied sheet offset: toggleMenu and the zoom actions set -1, 0 or 1, while setZoom
   * may store any value.
   */
  private float zoomLevel = 0.0f;
  private boolean menuHidden;

  public final ObservableField<Photo> currentPhoto = new ObservableField<>();
  public final ObservableBoolean zoomed = new ObservableBoolean();

  private void loadPhotos(Article article) {
    addDisposable(ArticlePhotos.getArticlePhotos(article)
        .compose(RxUtils.applyMainSchedulers())
        .subscribe(this::onPhotosLoaded, throwable -> {
          Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
          getStateHelper().restoreState("empty");
          state = "empty";
        }));
  }

  /**
   * Out-of-range positions fall back to the first page: with 3 photos, a position of 5 or -1
   * becomes 0. The article's first gallery supplies the id, so article must be set here.
   */
  private void onPhotosLoaded(List<Photo> photos) {
    String newState;
    if (photos != null && !photos.isEmpty()) {
      this.photos = photos;
      newState = "content";
    } else {
      this.photos = new ArrayList<>();
      newState = "empty";
    }
    getStateHelper().restoreState(newState);
    state = newState;

    if (position < 0 || position >= this.photos.size()) {
      position = 0;
    }

    updateCurrentPhoto();

    getView().showPhotos(photos, article.getGalleryList().get(0).getId(), position);
  }

  /**
   * While the menu is hidden the offset is forced to -1, which clears zoomed; otherwise the stored
   * level is reapplied so a page change keeps the zoom.
   */
  private void updateCurrentPhoto() {
    if (photos.isEmpty()) {
      currentPhoto.set(null);
    } else {
      currentPhoto.set(photos.get(position));
    }
    applyZoom(menuHidden ? -1 : zoomLevel);
  }

  public void zoomOut() {
    if (zoomed.get()) {
      applyZoom(0.0f);
    }
  }

  public void zoomIn() {
    if (!zoomed.get()) {
      applyZoom(1.0f);
    }
  }

  @Override
  public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
  }

  @Override
  public void onBindView(PhotoGalleryView view) {
    super.onBindView(view);

    if (photos != null) {
      onPhotosLoaded(photos);
    }
    view.setSheetOffset(zoomLevel);
    view.setMenuVisible(!menuHidden);
  }

  public void startLoading() {
    getStateHelper().showProgress();
    state = "progress";
    loadPhotos(article);
  }

  /**
   * For example, 0.5 sets zoomed and 0.4 clears it; the -1 applied while the menu is hidden also
   * clears it.
   */
  public void setZoom(float zoom) {
    zoomLevel = zoom;
    zoomed.set(zoom >= 0.5f);
  }

  /**
   * Hiding applies an offset of -1 and showing resets it to 0, so any earlier zoom is dropped
   * either way.
   */
  public void toggleMenu() {
    menuHidden = !menuHidden;
    applyZoomState();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int i) {
    position = i;
    updateCurrentPhoto();
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    // Photos come only from the arguments. Nothing is fetched here; onBindView shows them once the
    // view is bound.
    if (arguments != null && arguments.containsKey("arg_photos")) {
      photos = arguments.getParcelableArrayList("arg_photos");
      position = arguments.getInt("arg_position", 0);
      article = arguments.getParcelable("arg_article");
    }

    if (photos == null) {
      getHostActivity().finish();
    }
  }

  private void applyZoomState() {
    applyZoom(menuHidden ? -1.0f : 0.0f);
    getView().setMenuVisible(!menuHidden);
  }

  private void applyZoom(float zoom) {
    setZoom(zoom);
    getView().setSheetOffset(zoomLevel);
  }

}
