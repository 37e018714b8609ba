/*
 * Shows the saved bookmarks, filtered by an ItemFilter, as a list of view models that can include
 * a continue-watching row. loadItems fetches the filtered items, and onItemsLoaded either keeps
 * the current list, swaps only the continue-watching row, or replaces everything. Removing a
 * bookmark goes through an undo snackbar: the bookmark is deleted when the snackbar appears and
 * saved again by onUndoDelete. The offline file is deleted only when the snackbar closes without
 * undo. Every change is also stored in the state string, so markActive can restore it.
 */
package org.pritetix.presenter2;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.BookmarkViewModel;
import org.pritetix.bookmark.ContinueWatchingViewModel;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.FileUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

public class BookmarkListPresenter extends BaseViewModel<BookmarkListPresenter.BookmarkListView>
		implements BookmarkViewModel.BookmarkActions, ContinueWatchingViewModel.ContinueWatchingActions {

	/**
	 * Set in onCreate from the "arg_show" argument, defaulting to ItemFilter.NONE, and passed with
	 * darkStyle to the repository on every load.
	 */
	private ItemFilter filter;
	public ObservableBoolean darkStyle = new ObservableBoolean(false);

	public final ObservableList<BookmarkViewModel> items =
			new ObservableArrayList<>();

	/**
	 * Each row gets the layout its own view model reports, so bookmark rows and the
	 * continue-watching row can share one list.
	 */
	public final OnItemBind<BookmarkViewModel> itemBinding =
			(binding, position, item) -> binding.set(6, item.getLayoutId());

	public final ObservableField<Boolean> loading = new ObservableField<>();

	/**
	 * Returns true when there is no continue-watching row, or when the row sits where the list
	 * size requires. With more than four items it must be at index 2; otherwise it must be second
	 * to last. Example: with six items it must be at index 2; with three items, at index 1.
	 */
	private boolean isContinueWatchingRowInPlace(ObservableList<BookmarkViewModel> items) {
		BookmarkViewModel continueWatching = null;
		for (BookmarkViewModel item : items) {
			if (item.isContinueWatchingLayout()) {
				continueWatching = item;
				break;
			}
		}

		return continueWatching == null
				|| (items.size() <= 4 || items.indexOf(continueWatching) == 2)
				&& (items.size() > 4 || items.indexOf(continueWatching) == items.size() - 2);
	}

	private void onMediaBookmarkSaved(Media media, Bookmark bookmark) throws Throwable {
		getView().openBookmarkDetail(bookmark);
		AnalyticsHelper.trackMediaBookmarkShow(media);
	}

	/**
	 * Reverses onUnsave: re-attaches the offline file captured before removal, saves the bookmark
	 * again and puts the same view model back, collapsed, at its earlier index.
	 */
	private void onUndoDelete(File offlineFile, Bookmark bookmark, BookmarkViewModel item, int index, View view) {
		if (offlineFile != null) {
			bookmark.setOfflineFile(offlineFile);
		}
		insertBookmark(bookmark);
		item.expanded.set(false);
		items.add(index, item);
		getStateHelper().showContent();
		state = "content";
		updateSeparators();
	}

	/**
	 * onCreate reads these arguments back; a null filter is left out, and onCreate then uses
	 * ItemFilter.NONE.
	 */
	public static Bundle newArguments(ItemFilter itemFilter, boolean darkStyle) {
		Bundle args = new Bundle();
		if (itemFilter != null) {
			args.putSerializable("arg_show", itemFilter);
		}
		args.putBoolean("arg_dark_style", darkStyle);
		return args;
	}

	@Override
	public void markActive() {
		super.markActive();
		getStateHelper().restoreState(state);
	}

	/**
	 * A failed load shows the empty state rather than an offline one.
	 */
	private void onLoadError(Throwable error) {
		Timber.e(RxJava2Debug.getEnhancedStackTrace(error));
		getStateHelper().showEmpty();
		state = "empty";
		loading.set(false);
	}

	private void onItemsLoaded(List<BookmarkViewModel> bookmarkWrappers) {
		// If the loaded items match the shown ones and the continue-watching row is in place, the
		// list is kept. Then only a continue-watching row whose items differ is replaced, at the
		// same index. In every other case the whole list is replaced.
		if (AppUtils.haveSameElements(items, bookmarkWrappers) && isContinueWatchingRowInPlace(items)) {
			BookmarkViewModel exItem = null;
			for (BookmarkViewModel item : items) {
				if (item.isContinueWatchingLayout()) {
					exItem = item;
					break;
				}
			}
			BookmarkViewModel cwItem = null;
			for (BookmarkViewModel item : bookmarkWrappers) {
				if (item.isContinueWatchingLayout()) {
					cwItem = item;
					break;
				}
			}
			// This is the ContinueWatchingViewModel in this package, fully qualified, not the
			// imported class of the same name.
			if (exItem == null || cwItem == null || org.pritetix.presenter2.ContinueWatchingViewModel.sameItems(exItem.continueWatchingItems, cwItem.continueWatchingItems)) {
				if (items.isEmpty()) {
					getStateHelper().showEmpty();
					state = "empty";
				} else {
					getStateHelper().showContent();
					state = "content";
				}
			} else {
				items.set(items.indexOf(exItem), cwItem);
			}
		} else {
			if (bookmarkWrappers.isEmpty()) {
				getStateHelper().showEmpty();
				state = "empty";
			} else {
				// The list is cleared and refilled, not reassigned, because the bound field is
				// final and observed.
				items.clear();
				items.addAll(bookmarkWrappers);

				updateSeparators();
				getStateHelper().showContent();
				state = "content";
			}
		}
		getView().finishLoading();
		loading.set(false);
	}

	/**
	 * The subscription is not added to the presenter's disposables. Errors are logged in doOnError
	 * and then reach the LoggingObserver.
	 */
	private void removeBookmark(Bookmark bookmark) {
		BookmarkRepository.removeBookmark(bookmark)
				.compose(RxUtils.applyMainSchedulers())
				.doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
				.subscribeWith(new LoggingObserver<>());
	}

	private void insertBookmark(Bookmark bookmark) {
		BookmarkRepository.saveBookmark(bookmark)
				.compose(RxUtils.applyMainSchedulers())
				.doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
				.subscribeWith(new LoggingObserver<>());
	}

	/**
	 * Expands the second-to-last item and collapses the third-to-last. Example: with five items,
	 * index 3 is expanded and index 2 is collapsed; with two items only index 0 is changed.
	 */
	private void updateSeparators() {
		if (items.size() > 1) {
			items.get(items.size() - 2).setExpanded(true);
			if (items.size() >= 3) {
				items.get(items.size() - 3).setExpanded(false);
			}
		}
	}

	@Override
	public void onOpen(Bookmark bookmark) {
		// Types 1 and 4 open as articles, 2 as audio and 3 as video; any other type does nothing.
		// Media with a null URL opens the unavailable-episode screen instead of playing.
		switch (bookmark.getType()) {
		case 1:
		case 4:
			getView().openArticle(bookmark.getArticle());
			break;
		case 2:
			if (bookmark.getAudio().getUrl() != null) {
				getView().playMedia(bookmark.getAudio());
			} else {
				getView().showUnavailableEpisode(bookmark.getAudio());
			}
			break;
		case 3:
			if (bookmark.getVideo().getUrl() != null) {
				getView().playMedia(bookmark.getVideo());
			} else {
				getView().showUnavailableEpisode(bookmark.getVideo());
			}
			break;
		}
	}

	@Override
	public boolean onToggleOffline(Bookmark bookmark) {
		getView().downloadBookmark(bookmark);
		// The view is asked to download the bookmark either way. The return value only reports
		// connectivity.
		return AppUtils.isNetworkConnected(getHostContext());
	}

	@Override
	public void onOpenContinueWatching() {
		getView().openContinueWatching();
	}

	@Override
	public void onOpenMedia(MediaProgressWrapper media) {
		if (media.getMedia().getUrl() != null) {
			getView().playMedia(media.getMedia());
		} else {
			getView().showUnavailableEpisode(media.getMedia());
		}
	}

	@Override
	public void onUnsave(ContinueWatchingViewModel item) {
		// ignore
	}

	@Override
	public void onUnsave(BookmarkViewModel item) {
		// Position, bookmark and offline file are captured now because the snackbar callbacks and
		// the undo listener run later and need the values from before removal.
		final int position = items.indexOf(item);
		final Bookmark bookmark = item.bookmark.get();
		final File offlineFile = bookmark.hasOfflineFile() ? bookmark.getOfflineFile() : null;

		getView().showUndoSnackbar(new Snackbar.Callback() {
			@Override
			public void onShown(Snackbar snackbar) {
				// Removal happens as soon as the snackbar appears. For anything that is not an
				// article, the offline file is detached from the bookmark first.
				super.onShown(snackbar);
				if (!bookmark.isArticle()) {
					bookmark.setOfflineFile(null);
				}
				removeBookmark(bookmark);
				items.remove(item);

				updateSeparators();

				if (items.size() < 1) {
					getStateHelper().showEmpty();
					state = "empty";
				}
			}

			@Override
			public void onDismissed(Snackbar snackbar, int event) {
				super.onDismissed(snackbar, event);
				// Undo (DISMISS_EVENT_ACTION) keeps the file on disk for onUndoDelete. Any other
				// dismissal deletes it recursively.
				if (event == DISMISS_EVENT_ACTION) {
					return;
				}
				if (offlineFile != null && offlineFile.exists()) {
					FileUtils.deleteRecursively(offlineFile);
				}
			}
		}, (view) -> onUndoDelete(offlineFile, bookmark, item, position, view));
	}

	public void loadItems() {
		// Cleared again by onItemsLoaded or onLoadError.
		loading.set(true);
		addDisposable(
				BookmarkRepository.getFilteredBookmarkItems(this, this, filter, darkStyle.get())
						.compose(RxUtils.applyMainSchedulers())
						.subscribe(
								this::onItemsLoaded,
								this::onLoadError
						)
		);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	public void refresh() {
		loadItems();
	}

	@Override
	public void onRefresh() {
		// Only asks the view to show the list; reloading is done by refresh.
		getView().showItemList();
	}

	@Override
	public void onToggleBookmark(Media media) {
		// Toggles on the stored bookmark state. A saved media bookmark opens its detail and is
		// tracked. These subscriptions are not added to the disposables.
		if (!BookmarkRepository.isMediaBookmarked(media)) {
			BookmarkRepository.saveMediaBookmark(media)
					.compose(RxUtils.applyMainSchedulers())
					.subscribe(
							bookmark -> onMediaBookmarkSaved(media, bookmark),
							e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))
					);
		} else {
			BookmarkRepository.removeMediaBookmark(media)
					.compose(RxUtils.applyMainSchedulers())
					.subscribe(
							b -> {},
							e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))
					);
		}
	}

	@Override
	public void onShare(MediaProgressWrapper media) {
		ShareUtils.shareMedia(getHostActivity(), media.getMedia());
	}

	@Override
	public void onShare(Bookmark bookmark) {
		// Uses the same type mapping as onOpen; any other type shares nothing.
		switch (bookmark.getType()) {
		case 1:
		case 4:
			ShareUtils.shareArticle(getHostActivity(), bookmark.getArticle());
			break;
		case 2:
			ShareUtils.shareMedia(getHostActivity(), bookmark.getAudio());
			break;
		case 3:
			ShareUtils.shareMedia(getHostActivity(), bookmark.getVideo());
			break;
		}
	}

	@Override
	public void onCreate(Bundle arguments, Bundle savedInstanceState) {
		super.onCreate(arguments, savedInstanceState);
		// Missing arguments and a missing "arg_show" key both fall back to ItemFilter.NONE. Dark
		// style defaults to false.
		if (arguments != null) {
			if (arguments.containsKey("arg_show")) {
				this.filter = (ItemFilter) arguments.getSerializable("arg_show");
			} else {
				this.filter = ItemFilter.NONE;
			}
			darkStyle.set(arguments.getBoolean("arg_dark_style", false));
		} else {
			this.filter = ItemFilter.NONE;
		}
		loading.set(false);

		loadItems();
	}

	public interface BookmarkListView extends StatefulView {

		void finishLoading();

		void openContinueWatching();

		void downloadBookmark(Bookmark item);

		void showItemList();

		void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener undoListener);

		void openBookmarkDetail(Bookmark item);

		void playMedia(Media media);

		void openArticle(Article article);

		void showUnavailableEpisode(Media media);
	}

}
