/*
 * Drives a list of rows from the bookmark package's ContinueWatchingViewModel, each holding a
 * MediaProgressWrapper. It supports removal with undo, bookmarking, sharing and opening media.
 * getMediaListItems loads the rows with an ItemFilter taken from arguments, and onLoadSuccess
 * replaces the bound list only when sameItems reports a change. bindItem and updateSeparators
 * treat the last row as a placeholder. A row is removed and its progress deleted as soon as the
 * undo snackbar shows. Undo saves the progress again and reinserts the row at its old index.
 */
package org.pritetix.presenter2;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import com.google.android.material.snackbar.Snackbar;

import timber.log.Timber;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.frd.R;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ContinueWatchingViewModel extends BaseViewModel<ContinueWatchingViewModel.ContinueWatchingView> implements
        org.pritetix.bookmark.ContinueWatchingViewModel.ContinueWatchingActions {

    /**
     * Read from "arg_dark_style". It picks the dark layouts in bindItem.
     */
    public ObservableBoolean darkStyle = new ObservableBoolean(false);
    public final ObservableList<org.pritetix.bookmark.ContinueWatchingViewModel> items = new ObservableArrayList<>();
    public final OnItemBind<org.pritetix.bookmark.ContinueWatchingViewModel> itemBinding = (itemBinding, position, item) -> bindItem(itemBinding, position, item);
    public final ObservableField<Boolean> loading = new ObservableField<>();
    /**
     * Not null once onCreate has run.
     */
    private ItemFilter filter;

    /**
     * Lists match when their sizes are equal and no index holds two non-null, unequal progress
     * values. A null on either side at an index counts as a match. For example, [A,B] against
     * [A,C] differ, while [A,null] against [A,C] match. A null list on either side counts as
     * different.
     */
    public static boolean sameItems(ObservableList<org.pritetix.bookmark.ContinueWatchingViewModel> current,
                                    ObservableList<org.pritetix.bookmark.ContinueWatchingViewModel> received) {
        if (current == null || received == null) {
            return false;
        }
        if (current.size() == received.size()) {
            for (int i = 0; i < current.size(); i++) {
                if (current.get(i).mediaProgress.get() != null
                        && received.get(i).mediaProgress.get() != null
                        && !current.get(i).mediaProgress.get().equals(received.get(i).mediaProgress.get()))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The last position is the placeholder. In dark style, the audio or video layout is chosen
     * from each row's own media.
     */
    private void bindItem(ItemBinding itemBinding, int position, org.pritetix.bookmark.ContinueWatchingViewModel item) {
        if (position < items.size() - 1) {
            if (darkStyle.get()) {
                // Dark style requires non-null progress and media for every row but the last.
                if (item.mediaProgress.get().getMedia().isAudio()) {
                    itemBinding.set(6, R.layout.item_continue_watching_audio_dark);
                } else {
                    itemBinding.set(6, R.layout.item_continue_watching_dark);
                }
            } else {
                itemBinding.set(6, R.layout.item_continue_watching);
            }
        } else {
            itemBinding.set(0, R.layout.item_empty);
        }
    }

    /**
     * Analytics are recorded only after the bookmark save emits.
     */
    private void onBookmarked(Media media, Bookmark bookmark) throws Throwable {
        getView().showBookmark(bookmark);
        AnalyticsHelper.trackContinueWatching(media);
    }

    private void restoreItem(org.pritetix.bookmark.ContinueWatchingViewModel item, int position, View view) {
        // The save runs on its own and only logs failures, while the row is reinserted at once.
        MediaRepository.saveProgressWrapper(item.mediaProgress.get())
                .compose(RxUtils.applyMainSchedulers())
                .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))).subscribeWith(new LoggingObserver<>());
        item.expanded.set(false);
        // List.add needs position to be at most items.size(); otherwise it throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        getStateHelper().showContent();
        state = "content";
        updateSeparators();
    }

    /**
     * A null filter leaves "arg_show" out, so onCreate falls back to ItemFilter.NONE.
     */
    public static Bundle createArgs(ItemFilter filter, boolean darkStyle) {
        Bundle args = new Bundle();
        if (filter != null) {
            args.putSerializable("arg_show", filter);
        }
        args.putBoolean("arg_dark_style", darkStyle);
        return args;
    }

    // Marks the last real item (the list ends with an empty placeholder)
    private void updateSeparators() {
        // Only the last two real rows change. With 4 rows, index 2 is set true and index 1 false,
        // and earlier rows keep their flag. With 2 rows, only index 0 is set.
        if (items.size() > 1) {
            items.get(items.size() - 2).setExpanded(true);
            if (items.size() >= 3) {
                items.get(items.size() - 3).setExpanded(false);
            }
        }
    }

    @Override
    public void markActive() {
        super.markActive();
        getStateHelper().restoreState(state);
    }

    @Override
    public void onShare(MediaProgressWrapper wrapper) {
        ShareUtils.shareMedia(getHostActivity(), wrapper.getMedia());
    }

    public void loadItems() {
        // The repository receives this object as the actions listener along with the filter. This
        // method shows no progress; onCreate does that before the first load.
        addDisposable(MediaRepository.getMediaListItems(this, filter)
                .map(data -> {
                    ObservableArrayList<org.pritetix.bookmark.ContinueWatchingViewModel> itemsList = new ObservableArrayList<>();
                    itemsList.addAll(data);
                    return itemsList;
                })
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLoadSuccess, this::showError)
        );
    }

    public void showError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }

    public void onLoadSuccess(ObservableList<org.pritetix.bookmark.ContinueWatchingViewModel> data) {
        if (!sameItems(items, data)) {
            // Empty new data shows the no-items view but leaves the old rows in the list.
            if (data.isEmpty()) {
                getView().showNoItems();
            } else {
                items.clear();
                items.addAll(data);
                updateSeparators();
                getStateHelper().showContent();
                state = "content";
            }
        } else {
            // With unchanged data, only the visible state is refreshed.
            if (items.isEmpty()) {
                getView().showNoItems();
            } else {
                getStateHelper().showContent();
                state = "content";
            }
        }
        // Runs after either branch, on every result.
        getView().showEmpty();
        loading.set(false);
    }

    public void refresh() {
        loading.set(true);
        loadItems();
    }

    @Override
    public void onUnsave(org.pritetix.bookmark.ContinueWatchingViewModel model) {
        // Captured before removal, so undo can put the row back at the same index.
        final int position = items.indexOf(model);
        getView().showUndoSnackbar(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
            }

            @Override
            public void onShown(Snackbar sb) {
                super.onShown(sb);
                // Deletion happens in onShown rather than onDismissed, so the row and its stored
                // progress are removed as soon as the snackbar appears.
                MediaRepository.removeUnfinishedMedia(model.mediaProgress.get().getMedia())
                        .compose(RxUtils.applyMainSchedulers())
                        .doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))).subscribeWith(new LoggingObserver<>());
                items.remove(model);
                updateSeparators();
                // One row or fewer is treated as nothing left, since a single remaining row would
                // be the placeholder.
                if (items.size() <= 1) {
                    getView().showNoItems();
                }
            }
        }, view -> restoreItem(model, position, view));
    }

    @Override
    public void onToggleBookmark(Media media) {
        // The repository's current state decides add or remove. Removal ignores the result and
        // only logs errors.
        if (!BookmarkRepository.isMediaBookmarked(media)) {
            BookmarkRepository.saveMediaBookmark(media).compose(RxUtils.applyMainSchedulers()).subscribe(bookmark -> onBookmarked(media, bookmark), throwable -> {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
            });
        } else {
            BookmarkRepository.removeMediaBookmark(media).compose(RxUtils.applyMainSchedulers()).subscribe(result -> {}, throwable -> {
                Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
            });
        }
    }

    /**
     * Media with a URL opens directly. Otherwise the unavailable-episode screen opens.
     */
    @Override
    public void onOpenMedia(MediaProgressWrapper mediaProgressWrapper) {
        if (mediaProgressWrapper.getMedia().getUrl() != null) {
            getView().openMedia(mediaProgressWrapper.getMedia());
        } else {
            getView().showUnavailableEpisode(mediaProgressWrapper.getMedia());
        }
    }

    /**
     * filter falls back to ItemFilter.NONE when there are no arguments or no "arg_show". Progress
     * is shown before the first load.
     */
    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        if (arguments != null) {
            if (arguments.containsKey("arg_show")) {
                filter = (ItemFilter) arguments.getSerializable("arg_show");
            } else {
                filter = ItemFilter.NONE;
            }
            // Dark style is read only when arguments exist; otherwise it keeps its false default.
            darkStyle.set(arguments.getBoolean("arg_dark_style", false));
        } else {
            filter = ItemFilter.NONE;
        }
        getStateHelper().showProgress();
        state = "progress";
        // loading starts null and is unboxed elsewhere, so it is set to false before the first
        // load.
        loading.set(false);
        loadItems();
    }

    public interface ContinueWatchingView extends StatefulView {
        void showEmpty();

        void showUndoSnackbar(Snackbar.Callback callback, View.OnClickListener undoClickListener);

        void showBookmark(Bookmark bookmark);

        void openMedia(Media media);

        void showNoItems();

        void showUnavailableEpisode(Media media);
    }
}
