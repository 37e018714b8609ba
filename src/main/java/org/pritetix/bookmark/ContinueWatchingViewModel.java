/*
 * Backs one item of the continue-watching list held by a BookmarkViewModel, built from a
 * MediaProgressWrapper. The constructor derives all display values once: a whole progress percent,
 * whether the media has progress, a formatted duration and whether the media is bookmarked.
 * Bindings call openMedia, toggleBookmark and showMenu, which forward to the
 * ContinueWatchingActions listener, and the popup's share and unsave choices arrive through
 * onMenuItemClick. toggleBookmark reads the bookmark state back from BookmarkRepository after the
 * listener acts, instead of flipping a local flag.
 */
package org.pritetix.bookmark;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.frd.R;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.DateTimeUtils;

public class ContinueWatchingViewModel extends BaseObservable {

    public final ObservableField<MediaProgressWrapper> mediaProgress = new ObservableField<>();
    public final ObservableBoolean empty = new ObservableBoolean();
    public final ObservableBoolean expanded = new ObservableBoolean();
    /**
     * Holds whether BookmarkRepository reports the media as bookmarked; it is set at construction
     * and again after each toggle.
     */
    public final ObservableBoolean offline = new ObservableBoolean();
    /**
     * Whole-number percent derived from the wrapper's progress fraction in the constructor.
     */
    public final ObservableField<Integer> progressPercent = new ObservableField<>();
    /**
     * Based on the media's own progress, not the wrapper's.
     */
    public final ObservableBoolean hasProgress = new ObservableBoolean();
    public final ObservableField<String> durationText = new ObservableField<>();

    public interface ContinueWatchingActions {

        void onToggleBookmark(Media media);

        void onOpenMedia(MediaProgressWrapper progress);

        void onShare(MediaProgressWrapper mediaProgress);

        void onUnsave(ContinueWatchingViewModel continueWatchingViewModel);
    }

    private ContinueWatchingActions listener;

    /**
     * Builds an empty item with no media and no listener; equals treats any two empty items as
     * equal.
     */
    public ContinueWatchingViewModel() {
        empty.set(true);
        expanded.set(false);
    }

    /**
     * Returns true for every item id, so the click is consumed even when neither case matches.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                listener.onShare(mediaProgress.get());
                break;

            case R.id.menu_item_unsave:
                listener.onUnsave(this);
                break;
        }
        return true;
    }

    public void toggleBookmark() {
        listener.onToggleBookmark(mediaProgress.get().getMedia());
        // The state is read back after the listener call rather than inverted here, so it matches
        // the repository at that moment.
        offline.set(BookmarkRepository.isMediaBookmarked(mediaProgress.get().getMedia()));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContinueWatchingViewModel) {
            ContinueWatchingViewModel viewModel = (ContinueWatchingViewModel) o;
            // Two empty items are equal, and two non-empty items are equal when their media are
            // equal, whatever their progress; an empty item and a non-empty one never are.
            // mediaProgress is only read when both sides are non-empty.
            return (empty.get() && viewModel.empty.get())
                    ||
                    (!empty.get() && !viewModel.empty.get() && mediaProgress.get().getMedia()
                            .equals(viewModel.mediaProgress.get().getMedia()));
        }
        return super.equals(o);
    }

    public void openMedia() {
        listener.onOpenMedia(mediaProgress.get());
    }

    public void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater()
                .inflate(R.menu.menu_continue_watching_item, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> ContinueWatchingViewModel.this.onMenuItemClick(item));
        popupMenu.show();
    }

    public void setExpanded(Boolean expand) {
        expanded.set(expand);
    }

    @Override
    public String toString() {
        // Empty items have no mediaProgress, so they get a fixed text instead.
        if (empty.get()) {
            return "empty item";
        } else {
            return mediaProgress.get().toString() + " " + mediaProgress.get().getLastViewed()
                    .toString();
        }
    }

    public ContinueWatchingViewModel(MediaProgressWrapper mediaProgress,
                                     ContinueWatchingActions listener) {
        this.mediaProgress.set(mediaProgress);
        // Math.round on the scaled float gives the percent, e.g. progress 0.375 becomes
        // round(37.5) = 38.
        this.progressPercent
                .set(Math.round(this.mediaProgress.get().getProgress().floatValue() * 100));
        empty.set(false);
        expanded.set(false);
        this.listener = listener;
        offline.set(BookmarkRepository.isMediaBookmarked(this.mediaProgress.get().getMedia()));
        // The duration is multiplied by 1000 before formatDuration, e.g. 90 becomes 90000.
        durationText.set(DateTimeUtils
                .formatDuration(this.mediaProgress.get().getMedia().getDuration() * 1000));
        // Uses the media's progress, while progressPercent uses the wrapper's.
        hasProgress.set(this.mediaProgress.get().getMedia().getProgress() > 0);
    }
}
