/*
 * Abstract base for the continue-watching item binding. Nine child views reach the constructor
 * after the root and are stored in public final fields. The ContinueWatchingViewModel is kept in
 * viewModel for a subclass's setViewModel to fill. It declares no inflate or bind, so instances
 * come from DataBindingUtil or the generated subclass.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContinueWatchingViewModel;

/**
 * Views of item_continue_watching (and its sw600dp variant), an unfinished episode in the continue
 * watching list, bound to its ContinueWatchingViewModel.
 */
public abstract class BookmarkBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageButton playButton;
    /** Covers the thumbnail while the episode is saved for offline use. */
    @NonNull
    public final View progressOverlay;
    @NonNull
    public final ImageView thumbnailView;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final FrameLayout serviceMenuContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView subtitleText;

    @Nullable
    protected ContinueWatchingViewModel viewModel;

    /**
     * Argument order must match the field order. playButton and menuButton are both ImageButtons,
     * and titleText and subtitleText are both TextViews, so a swap would compile and bind the
     * wrong view.
     */
    protected BookmarkBindingBase(Object component, View root, int localFieldCount, ImageButton playButton,
            View progressOverlay, ImageView thumbnailView, ImageButton menuButton, FrameLayout serviceMenuContainer,
            TextView titleText, RelativeLayout titleLayout, SeekBar seekBar, TextView subtitleText) {
        super(component, root, localFieldCount);
        this.playButton = playButton;
        this.progressOverlay = progressOverlay;
        this.thumbnailView = thumbnailView;
        this.menuButton = menuButton;
        this.serviceMenuContainer = serviceMenuContainer;
        this.titleText = titleText;
        this.titleLayout = titleLayout;
        this.seekBar = seekBar;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(@Nullable ContinueWatchingViewModel viewModel);

    @Nullable
    public ContinueWatchingViewModel getViewModel() {
        // Null until setViewModel's implementation stores a model.
        return viewModel;
    }
}
