/*
 * Leanback transport control glue over an ExoPlayerGlue adapter that adds a two-state bookmark
 * action to the secondary actions and skips 10 seconds forward or back. setMedia decides whether
 * the bookmark action is shown: null, live or preview media hide it, and any other media shows it
 * with its saved state from BookmarkRepository. Toggling the action saves or removes the bookmark
 * through reactive calls whose subscriptions are held in a CompositeDisposable and cleared when
 * the glue leaves its host. The row presenter makes the subtitle focusable and clickable so its
 * text can be shown through the adapter's showMessage.
 */
package org.pritetix.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;

import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.ExoPlayerGlue;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ToastUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * Plays selected media
 */
public class VideoPlayerGlue extends androidx.leanback.media.PlaybackTransportControlGlue<ExoPlayerGlue> {
    /**
     * 10 seconds in milliseconds, used by both seek methods.
     */
    private static final long SEEK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);
    private Media media;
    private BookmarkAction bookmarkAction;
    /**
     * Holds the bookmark save and remove subscriptions; cleared in onDetachedFromHost and disposed
     * in finalize.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    @SuppressLint("NewApi")
    public VideoPlayerGlue(Context context, ExoPlayerGlue playerAdapter) {
        super(context, playerAdapter);
        bookmarkAction = new BookmarkAction(context);
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    }

    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        final androidx.leanback.widget.AbstractDetailsDescriptionPresenter descriptionPresenter = new androidx.leanback.widget.AbstractDetailsDescriptionPresenter() {

            private void onTextClicked(TextView subtitleView, View v) {
                // getText() returns a CharSequence, so this cast works only when the subtitle
                // holds a String.
                VideoPlayerGlue.this.getPlayerAdapter().showMessage((String) subtitleView.getText());
            }

            @Override
            protected void onBindDescription(androidx.leanback.widget.AbstractDetailsDescriptionPresenter.ViewHolder viewHolder, Object item) {
                // The item bound to the description is the glue itself, whose title and subtitle
                // fill the two views.
                androidx.leanback.media.PlaybackBaseControlGlue row = (androidx.leanback.media.PlaybackBaseControlGlue) item;
                // The title gets padding on three sides and no bottom padding; the subtitle gets
                // it on all four.
                final int padding = VideoPlayerGlue.this.getContext().getResources().getDimensionPixelOffset(R.dimen.global_spacing_xs);

                TextView title = viewHolder.getTitle();
                title.setText(row.getTitle());
                title.setPadding(padding, padding, padding, 0);

                TextView subtitle = viewHolder.getSubtitle();
                subtitle.setText(row.getSubtitle());
                subtitle.setBackgroundResource(R.drawable.tv_text_background);
                subtitle.setFocusable(true);
                subtitle.setFocusableInTouchMode(true);
                subtitle.setPadding(padding, padding, padding, padding);
                // Focusable with a click listener so the subtitle can be selected with a remote
                // and its full text shown as a message.
                subtitle.setOnClickListener((v) -> onTextClicked(subtitle, v));
            }

        };

        final PlaybackTransportRowPresenter rowPresenter = new PlaybackTransportRowPresenter() {

            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
                super.onBindRowViewHolder(viewHolder, item);
                // Bind passes this glue to setOnKeyListener() and unbind passes null, so the holder keeps no
                // reference once unbound.
                viewHolder.setOnKeyListener(VideoPlayerGlue.this);

                if (viewHolder instanceof PlaybackRowPresenter.ViewHolder) {
                    // Give focus to the progress bar
                    View progressBar = viewHolder.view
                            .findViewById(R.id.playback_progress);
                    // Focus goes to the progress bar only when the bound view contains it.
                    if (progressBar != null) {
                        progressBar.requestFocus();
                    }
                }
            }

            @Override
            protected void onUnbindRowViewHolder(RowPresenter.ViewHolder viewHolder) {
                super.onUnbindRowViewHolder(viewHolder);
                viewHolder.setOnKeyListener(null);
            }

        };

        rowPresenter.setDescriptionPresenter(descriptionPresenter);
        return rowPresenter;
    }

    @Override
    protected void onCreateSecondaryActions(androidx.leanback.widget.ArrayObjectAdapter secondaryActionsAdapter) {
        super.onCreateSecondaryActions(secondaryActionsAdapter);
        // Added after the default secondary actions, so it appears after them.
        secondaryActionsAdapter.add(bookmarkAction);
    }

    @Override
    public void onActionClicked(androidx.leanback.widget.Action action) {
        // Compared by identity, so only this glue's own BookmarkAction instance toggles a
        // bookmark.
        if (action == bookmarkAction) {
            toggleBookmark();
        } else {
            super.onActionClicked(action);
        }
    }

    private void toggleBookmark() {
        // The action state changes only when the repository call succeeds, on the main scheduler;
        // on error the state stays and the stack trace is only logged.
        if (!bookmarkAction.isBookmarked()) {
            disposables.add(BookmarkRepository.saveMediaBookmark(media)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(bookmark -> onBookmarkAdded(bookmark), (e) -> timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(e))));
            // The favorite event is tracked when the save is requested, before and regardless of
            // its result.
            AnalyticsHelper.trackVideoFavorite(media);
        } else {
            disposables.add(BookmarkRepository.removeMediaBookmark(media)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(removed -> onBookmarkRemoved(removed), (e) -> timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(e))));
        }
    }

    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        // The saved bookmark itself is not used, only the fact of success.
        updateBookmark(true);
    }

    private void onBookmarkRemoved(Boolean removed) throws Throwable {
        updateBookmark(false);
    }

    private void updateBookmark(boolean bookmarked) {
        bookmarkAction.setBookmarked(bookmarked);
        // The toast shows the action's toString() after its index has changed.
        ToastUtils.showLongTextToast(getContext(), bookmarkAction.toString());
        refreshAction(bookmarkAction);
    }

    private androidx.leanback.widget.ArrayObjectAdapter getPrimaryActions() {
        // Returns null before the controls row exists, and every caller checks for that.
        if (getControlsRow() == null) {
            timber.log.Timber.w("VideoPlayerGlue ControlsRow is null, cannot return PrimaryActionsAdapter");
            return null;
        }

        return (androidx.leanback.widget.ArrayObjectAdapter) getControlsRow().getPrimaryActionsAdapter();
    }

    private androidx.leanback.widget.ArrayObjectAdapter getSecondaryActions() {
        if (getControlsRow() == null) {
            timber.log.Timber.w("VideoPlayerGlue ControlsRow is null, cannot return SecondaryActionsAdapter");
            return null;
        }

        return (androidx.leanback.widget.ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter();
    }

    /**
     * Searches the primary actions first and the secondary ones only if the action is not there.
     * Either adapter is null when getControlsRow() is null, and an action found in neither is left alone.
     */
    private void refreshAction(PlaybackControlsRow.MultiAction action) {
        // Example: an action at primary index 2 refreshes only that item; an action missing from
        // the primary actions falls through to a search of the secondary ones.
        int index = -1;
        if (getPrimaryActions() != null) {
            index = getPrimaryActions().indexOf(action);
        }
        if (index >= 0) {
            getPrimaryActions().notifyArrayItemRangeChanged(index, 1);
        } else if (getSecondaryActions() != null) {
            index = getSecondaryActions().indexOf(action);
            if (index >= 0) {
                getSecondaryActions().notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    /**
     * Example: getCurrentPosition() 55 000 and getDuration() 60 000 give 60 000. Nothing happens while getDuration() is negative.
     */
    public void seekForward() {
        if (getDuration() > -1) {
            long newPosition = getCurrentPosition() + SEEK_INTERVAL_MS;
            if (newPosition > getDuration()) {
                newPosition = getDuration();
            }
            getPlayerAdapter().seekTo(newPosition);
        }
    }

    @Override
    protected void onDetachedFromHost() {
        // clear() disposes current subscriptions but leaves the container usable if the glue is
        // attached again.
        disposables.clear();
        super.onDetachedFromHost();
    }

    @Override
    protected void finalize() throws Throwable {
        // Disposal here also covers a glue that was never detached from its host.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        super.finalize();
    }

    public void seekBackward() {
        // Example: getCurrentPosition() 4 000 gives 0. No upper bound is checked.
        long newPosition = getCurrentPosition() - SEEK_INTERVAL_MS;
        if (newPosition < 0) {
            newPosition = 0;
        }
        getPlayerAdapter().seekTo(newPosition);
    }

    private void refreshBookmarkAction() {
        if (getSecondaryActions() != null) {
            int index = getSecondaryActions().indexOf(bookmarkAction);

            // Keeps the action present exactly when media is set, so the bookmark button appears
            // only for media that can be bookmarked.
            if (media == null && index >= 0) {
                // Video/Audio: Remove action if player has no media
                getSecondaryActions().remove(bookmarkAction);
            } else if (media != null && index < 0) {
                // Video/Audio: Add action if player has media
                getSecondaryActions().add(bookmarkAction);
            }

            // Runs after a removal too, when the action is found in neither adapter and nothing is
            // refreshed.
            refreshAction(bookmarkAction);
        }
    }

    public void setMedia(Media media) {
        // Live media and the player manager's preview media are treated like null, so they cannot
        // be bookmarked.
        if (media == null || media.isLive() || media.equals(PlayerManager.getInstance().getPreviewMedia())) {
            this.media = null;
        } else {
            this.media = media;
            // The saved state is read synchronously from the repository each time the media is
            // set.
            bookmarkAction.setBookmarked(BookmarkRepository.isMediaBookmarked(media));
        }

        refreshBookmarkAction();
    }

    /**
     * Index 0 is the unbookmarked state with the border icon, and index 1 the bookmarked state
     * with the filled icon.
     */
    public static class BookmarkAction extends PlaybackControlsRow.MultiAction {

        public BookmarkAction(Context context) {
            super(R.id.lb_action_button);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = context.getDrawable(R.drawable.ic_bookmark_border_white_24dp);
            drawables[1] = context.getDrawable(R.drawable.ic_bookmark_white_24dp);
            setDrawables(drawables);
            // Sized by getActionCount(), which must be at least 2 for the two labels written.
            String[] labels = new String[getActionCount()];
            labels[0] = context.getString(R.string.tv_unbookmarked);
            labels[1] = context.getString(R.string.tv_bookmarked);
            setLabels(labels);
        }

        public boolean isBookmarked() {
            // Any index other than 1 counts as not bookmarked.
            return getIndex() == 1;
        }

        public void setBookmarked(boolean bookmarked) {
            // The index selects both the drawable and the label set in the constructor.
            setIndex(bookmarked ? 1 : 0);
        }

    }
}
