package org.pritetix.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.c1;
import androidx.leanback.widget.d1;
import androidx.leanback.widget.g1;
import androidx.leanback.widget.p1;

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
public class VideoPlayerGlue extends b.n.r.d_2<ExoPlayerGlue> {
    /**
     * Step for seekForward and seekBackward: 10 000 ms.
     */
    private static final long SEEK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);
    private Media media;
    private BookmarkAction bookmarkAction;
    private io.reactivex.rxjava3.disposables.a_2 disposables;

    @SuppressLint("NewApi")
    public VideoPlayerGlue(Context context, ExoPlayerGlue playerAdapter) {
        super(context, playerAdapter);
        bookmarkAction = new BookmarkAction(context);
        disposables = new io.reactivex.rxjava3.disposables.a_2();
    }

    @Override
    protected d1 C() {
        final androidx.leanback.widget.a_2 descriptionPresenter = new androidx.leanback.widget.a_2() {

            // Called with the subtitle view, so the message shows the subtitle text.
            private void onTextClicked(TextView titleView, View v) {
                VideoPlayerGlue.this.t().showMessage((String) titleView.getText());
            }

            @Override
            protected void k(androidx.leanback.widget.a_2.a_3 viewHolder, Object item) {
                b.n.r.a_2 row = (b.n.r.a_2) item;
                final int padding = VideoPlayerGlue.this.c().getResources().getDimensionPixelOffset(R.dimen.global_spacing_xs);

                TextView title = viewHolder.f();
                title.setText(row.v());
                // The title has no bottom padding; the subtitle below it is padded on all sides.
                title.setPadding(padding, padding, padding, 0);

                TextView subtitle = viewHolder.e();
                subtitle.setText(row.u());
                subtitle.setBackgroundResource(R.drawable.tv_text_background);
                // Focusable with a background so the subtitle can take D-pad focus and clicks.
                subtitle.setFocusable(true);
                subtitle.setFocusableInTouchMode(true);
                subtitle.setPadding(padding, padding, padding, padding);
                subtitle.setOnClickListener((v) -> onTextClicked(subtitle, v));
            }

        };

        final g1 rowPresenter = new g1() {

            @Override
            protected void w(p1.b_2 viewHolder, Object item) {
                super.w(viewHolder, item);
                // Bind passes this glue to n() and unbind passes null, so the holder keeps no
                // reference once unbound.
                viewHolder.n(VideoPlayerGlue.this);

                if (viewHolder instanceof d1.a_2) {
                    // Give focus to the progress bar
                    View progressBar = viewHolder.a
                            .findViewById(R.id.playback_progress);
                    if (progressBar != null) {
                        progressBar.requestFocus();
                    }
                }
            }

            @Override
            protected void C(p1.b_2 viewHolder) {
                super.C(viewHolder);
                viewHolder.n(null);
            }

        };

        rowPresenter.S(descriptionPresenter);
        return rowPresenter;
    }

    @Override
    protected void D(androidx.leanback.widget.c_2 secondaryActionsAdapter) {
        super.D(secondaryActionsAdapter);
        // Added here unconditionally; refreshBookmarkAction removes it when there is no
        // bookmarkable media.
        secondaryActionsAdapter.q(bookmarkAction);
    }

    @Override
    public void a(androidx.leanback.widget.b_2 action) {
        // Matched by identity; every other action goes to the superclass.
        if (action == bookmarkAction) {
            toggleBookmark();
        } else {
            super.a(action);
        }
    }

    /**
     * The action is present only while media is non-null (see setMedia). Icon and label change
     * only after the repository call succeeds on the main scheduler, and failures are only logged.
     * Analytics tracks adds only, at request time.
     */
    private void toggleBookmark() {
        if (!bookmarkAction.isBookmarked()) {
            disposables.b(BookmarkRepository.saveMediaBookmark(media)
                    .k(RxUtils.applyMainSchedulers())
                    .h0(bookmark -> onBookmarkAdded(bookmark), (e) -> g.a.a_2.e(c.a.a.a.b_2.c(e))));
            AnalyticsHelper.trackVideoFavorite(media);
        } else {
            disposables.b(BookmarkRepository.removeMediaBookmark(media)
                    .k(RxUtils.applyMainSchedulers())
                    .h0(removed -> onBookmarkRemoved(removed), (e) -> g.a.a_2.e(c.a.a.a.b_2.c(e))));
        }
    }

    private void onBookmarkAdded(Bookmark bookmark) throws Throwable {
        updateBookmark(true);
    }

    private void onBookmarkRemoved(Boolean removed) throws Throwable {
        updateBookmark(false);
    }

    /**
     * The state is set first so the toast and the refreshed row show the new state.
     */
    private void updateBookmark(boolean bookmarked) {
        bookmarkAction.setBookmarked(bookmarked);
        ToastUtils.showLongTextToast(c(), bookmarkAction.toString());
        refreshAction(bookmarkAction);
    }

    private androidx.leanback.widget.c_2 getPrimaryActions() {
        if (p() == null) {
            g.a.a_2.i("VideoPlayerGlue ControlsRow is null, cannot return PrimaryActionsAdapter");
            return null;
        }

        return (androidx.leanback.widget.c_2) p().m();
    }

    private androidx.leanback.widget.c_2 getSecondaryActions() {
        if (p() == null) {
            g.a.a_2.i("VideoPlayerGlue ControlsRow is null, cannot return SecondaryActionsAdapter");
            return null;
        }

        return (androidx.leanback.widget.c_2) p().n();
    }

    /**
     * Searches the primary actions first and the secondary ones only if the action is not there.
     * Either adapter is null when p() is null, and an action found in neither is left alone.
     */
    private void refreshAction(c1.a_2 action) {
        int index = -1;
        if (getPrimaryActions() != null) {
            index = getPrimaryActions().t(action);
        }
        if (index >= 0) {
            getPrimaryActions().u(index, 1);
        } else if (getSecondaryActions() != null) {
            index = getSecondaryActions().t(action);
            if (index >= 0) {
                getSecondaryActions().u(index, 1);
            }
        }
    }

    /**
     * Example: q() 55 000 and r() 60 000 give 60 000. Nothing happens while r() is negative.
     */
    public void seekForward() {
        if (r() > -1) {
            long newPosition = q() + SEEK_INTERVAL_MS;
            if (newPosition > r()) {
                newPosition = r();
            }
            t().k(newPosition);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Pending bookmark subscriptions are disposed here, when the object is garbage collected.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        super.finalize();
    }

    public void seekBackward() {
        // Example: q() 4 000 gives 0. No upper bound is checked.
        long newPosition = q() - SEEK_INTERVAL_MS;
        if (newPosition < 0) {
            newPosition = 0;
        }
        t().k(newPosition);
    }

    private void refreshBookmarkAction() {
        if (getSecondaryActions() != null) {
            int index = getSecondaryActions().t(bookmarkAction);

            // The index check keeps the action from being added twice or removed when absent.
            if (media == null && index >= 0) {
                // Video/Audio: Remove action if player has no media
                getSecondaryActions().v(bookmarkAction);
            } else if (media != null && index < 0) {
                // Video/Audio: Add action if player has media
                getSecondaryActions().q(bookmarkAction);
            }

            refreshAction(bookmarkAction);
        }
    }

    public void setMedia(Media media) {
        // Null, live and preview media all clear media, which removes the bookmark action.
        if (media == null || media.isLive() || media.equals(PlayerManager.getInstance().getPreviewMedia())) {
            this.media = null;
        } else {
            this.media = media;
            // The bookmark state is read from the repository before the row is refreshed.
            bookmarkAction.setBookmarked(BookmarkRepository.isMediaBookmarked(media));
        }

        refreshBookmarkAction();
    }

    /**
     * Two-state action: index 0 is not bookmarked and index 1 is bookmarked, each with its own
     * drawable and label.
     */
    public static class BookmarkAction extends c1.a_2 {

        public BookmarkAction(Context context) {
            super(R.id.lb_action_button);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = context.getDrawable(R.drawable.ic_bookmark_border_white_24dp);
            drawables[1] = context.getDrawable(R.drawable.ic_bookmark_white_24dp);
            m(drawables);
            // Sized by k(), which must be at least 2 for the two labels written.
            String[] labels = new String[k()];
            labels[0] = context.getString(R.string.tv_unbookmarked);
            labels[1] = context.getString(R.string.tv_bookmarked);
            o(labels);
        }

        public boolean isBookmarked() {
            return l() == 1;
        }

        public void setBookmarked(boolean bookmarked) {
            n(bookmarked ? 1 : 0);
        }

    }
}
