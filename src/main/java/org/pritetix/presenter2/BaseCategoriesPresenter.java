/*
 * Shared base for media category screens: subclasses implement loadCategories and
 * renderCategories, and load results enter through the public onCategoriesResult,
 * onCategoriesSuccess, onCategoriesReceived and onCategoriesError. startLoading sets the progress
 * state and the loading flag, and results end in showCategories or showError, which record the
 * state string and clear loading. The adapter in categoriesState receives bookmark and
 * followed-show changes when it exists. The presenter also listens to the player while active,
 * reloading after playback completes, and routes item actions to the host activity or the view.
 */
package org.pritetix.presenter2;

import android.widget.Toast;

import androidx.databinding.ObservableField;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.RfeApplication;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.frd.R;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.player2.PlayerListener;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.adapter.MediaCategoryAdapter;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public abstract class BaseCategoriesPresenter extends BaseViewModel<BaseCategoriesPresenter.CategoriesView>
    implements LiveWidgetAdapter.LiveItemListener, MediaActionListener, CategoryItemViewHolder.CategoryItemListener, PlayerListener {
  /**
   * Starts false, so startLoading can read it before any load has run.
   */
  public final ObservableField<Boolean> loading = new ObservableField<>(false);
  /**
   * Holds the adapter; it is null until set, and every bookmark or show update below is skipped
   * while it is null.
   */
  public final ObservableField<MediaCategoryAdapter> categoriesState = new ObservableField<>();
  /**
   * The last toast shown, kept so showToast can cancel it before showing the next.
   */
  private Toast toast;
  /**
   * Wraps this presenter as the player callback target. It is registered with the player manager
   * in markActive and removed in clearView, so a screen without its view hears nothing.
   */
  private PlayerEventReceiver listener = new PlayerEventReceiver(this);

  public interface CategoriesView extends StatefulView {
    void showContinueWatching();

    void showCachedData();

    void showFreshData();

    void showShows(String category);

    void openCategory(Category category);

    void showBookmarks();
  }

  private void onBookmarkSaved(Bookmark bookmark) {
    addBookmark(bookmark);
  }

  /**
   * The Boolean from the repository is ignored; a Bookmark is rebuilt from the media and passed to
   * the adapter's removeBookmark.
   */
  private void onMediaBookmarkRemoved(Media media, Boolean removed) {
    removeBookmark(Bookmark.newBookmark(media));
  }

  private void removeBookmark(Bookmark bookmark) {
    if (categoriesState.get() != null) {
      categoriesState.get().removeBookmark(bookmark);
    }
  }

  private void addBookmark(Bookmark bookmark) {
    if (categoriesState.get() != null) {
      categoriesState.get().addBookmark(bookmark);
    }
  }

  /**
   * Empty data skips renderCategories and shows the empty state; loading is cleared in both cases.
   */
  private void showCategories(CategoriesDataWrapper categories) {
    if (categories.isEmpty()) {
      getStateHelper().showEmpty();
      state = "empty";
    } else {
      renderCategories(categories);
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

  abstract void renderCategories(CategoriesDataWrapper categories);

  @Override
  public void markActive() {
    super.markActive();
    getStateHelper().restoreState(state);
    RfeApplication.getInstance().getPlayerManager().addListener(listener);
  }

  @Override
  public void clearView() {
    super.clearView();
    RfeApplication.getInstance().getPlayerManager().removeListener(listener);
  }

  /**
   * Only a BaseRfeActivity host can download bookmarks or play media; for any other host
   * downloadBookmark and openMedia do nothing.
   */
  @Override
  public void downloadBookmark(Bookmark bookmark) {
    if (getHostActivity() instanceof BaseRfeActivity) {
      ((BaseRfeActivity) getHostActivity()).downloadBookmark(bookmark);
    }
  }

  /**
   * Updates the adapter's followed shows if the adapter exists, and shows a toast in both cases:
   * checked text when added, unchecked text when removed.
   */
  @Override
  public void onCategoryToggled(Category category, boolean added) {
    int msgRes;
    if (added) {
      msgRes = R.string.action_show_news_checked;
      if (categoriesState.get() != null) {
        categoriesState.get().addMyShow(category);
      }
    } else {
      msgRes = R.string.action_show_news_unchecked;
      if (categoriesState.get() != null) {
        categoriesState.get().removeMyShow(category);
      }
    }
    showToast(msgRes);
  }

  @Override
  public void onBindView(CategoriesView view) {
    super.onBindView(view);
  }

  /**
   * Matches the selected label against string resources. Bookmarked opens bookmarks, both continue
   * labels open continue watching, and both show labels pass the text on to showShows. Any other
   * text does nothing.
   */
  @Override
  public void onTextSelected(String text) {
    if (text.equals(getHostContext().getResources().getString(R.string.bookmarked))) {
      getView().showBookmarks();
    } else if (text.equals(getHostContext().getResources().getString(R.string.continue_watching)) ||
        text.equals(getHostContext().getResources().getString(R.string.continue_listening))) {
      getView().showContinueWatching();
    }
    else if (text.equals(getHostContext().getResources().getString(R.string.media_category_my_shows))) {
      getView().showShows(text);
    }
    else if (text.equals(getHostContext().getResources().getString(R.string.media_category_all_shows))) {
      getView().showShows(text);
    }

  }

  abstract void loadCategories();

  public void onCategoriesError(Throwable throwable) {
    showError(throwable);
  }

  public void onCategoriesSuccess(CategoriesDataWrapper categories) {
    showCategories(categories);
    getView().showFreshData();
  }

  /**
   * Fresh data is followed by showFreshData and cached data by showCachedData; the rendering is
   * shared.
   */
  public void onCategoriesResult(RequestWrapper.ConfiguredRequest<CategoriesDataWrapper> results) {
    if (results.isFresh()) {
      onCategoriesSuccess(results.getData());
    } else {
      onCategoriesReceived(results.getData());
    }
  }

  public void onCategoriesReceived(CategoriesDataWrapper categories) {
    showCategories(categories);
    getView().showCachedData();
  }

  /**
   * loading is set after the check, so the first call shows progress, and later calls made before
   * a result arrives do not.
   */
  public void startLoading() {
    // The progress state is shown unless a load is already running
    if (!loading.get()) {
      getStateHelper().showProgress();
      state = "progress";
    }
    loading.set(true);
    loadCategories();
  }

  /**
   * Each completed playback triggers a full reload through startLoading.
   */
  @Override
  public void onPlaybackCompleted() {
    startLoading();
  }

  @Override
  public void onCategorySelected(Category category) {

  }

  /**
   * Cancelling the previous toast keeps rapid toggles from queueing messages. With no host context
   * nothing new is shown, though the old toast is still cancelled.
   */
  public void showToast(int msgRes) {
    if (toast != null) {
      toast.cancel();
    }

    if (getHostContext() != null) {
      toast = Toast.makeText(getHostContext(), msgRes, Toast.LENGTH_SHORT);
      toast.show();
    }
  }

  @Override
  public void openMedia(Media media) {
    if (getHostActivity() instanceof BaseRfeActivity) {
      ((BaseRfeActivity) getHostActivity()).playMedia(media);
    }
  }

  @Override
  public void openCategory(Category category) {
    getView().openCategory(category);
  }

  @Override
  public void share(Media media) {
    ShareUtils.shareMedia(getHostActivity(), media);
  }

  /**
   * The saved flag from the repository picks save or remove. Analytics is recorded right after the
   * save is subscribed, before it completes or fails; removals are not tracked.
   */
  @Override
  public void toggleBookmark(Media media) {
    boolean saved = BookmarkRepository.isMediaBookmarked(media);
    if (!saved) {
      addDisposable(BookmarkRepository.saveMediaBookmark(media)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(this::onBookmarkSaved, throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));

      AnalyticsHelper.trackMediaBookmarkShow(media);
    } else {
      addDisposable(BookmarkRepository.removeMediaBookmark(media)
          .compose(RxUtils.applyMainSchedulers())
          .subscribe(b -> onMediaBookmarkRemoved(media, b), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))));
    }
  }

  /**
   * The remaining player and item callbacks are required by the implemented interfaces and do
   * nothing here.
   */
  @Override
  public void onOngoingUpdate() {

  }

  @Override
  public void onPositionChanged(int duration, int position, int bufferPercent) {

  }

  @Override
  public void onSettingsUpdated() {

  }

  @Override
  public void onArticleClicked(Article article) {
  }

  @Override
  public void onAspectRatioChanged(float aspectRatio) {

  }

  @Override
  public void onPlaying() {

  }

  @Override
  public void onInfoClicked(Category category, boolean isSound) {

  }

  @Override
  public void onFirstFrameRendered() {

  }

  @Override
  public void onReminderChanged(boolean isAdded) {

  }
  @Override
  public void onPreparing() {

  }
  @Override
  public void onPaused() {

  }

}
