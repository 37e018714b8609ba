/*
 * Holds the seven views of an audio episode row in the dark continue-listening list, plus the
 * ContinueWatchingViewModel the row shows. It declares neither inflate nor bind factories, nor a
 * setter, so instances come only from a concrete subclass. That subclass also fills item. getItem
 * just returns the field, and each view reference is fixed once at construction.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.ContinueWatchingViewModel;

/**
 * Views of item_continue_watching_audio_dark, an unfinished audio episode in the dark continue
 * listening list, bound to its ContinueWatchingViewModel.
 */
public abstract class EpisodeItemBindingBase extends ViewDataBinding {
    /** Shown while the episode is saved for offline use. */
    @NonNull
    public final ImageView offlineIcon;
    @NonNull
    public final ImageButton moreButton;
    @NonNull
    public final TextView introductionText;
    @NonNull
    public final TextView showTitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout imageContainer;
    @NonNull
    public final SeekBar progressBar;

    /**
     * Protected so that the subclass can write it; null until the subclass binds a model.
     */
    @Nullable
    protected ContinueWatchingViewModel item;

    protected EpisodeItemBindingBase(Object component, View root, int localFieldCount, ImageView offlineIcon,
            ImageButton moreButton, TextView introductionText, TextView showTitleText, TextView titleText,
            ConstraintLayout imageContainer, SeekBar progressBar) {
        // The view arguments must come from the row's layout; they are stored as given, and each
        // field is final.
        super(component, root, localFieldCount);
        this.offlineIcon = offlineIcon;
        this.moreButton = moreButton;
        this.introductionText = introductionText;
        this.showTitleText = showTitleText;
        this.titleText = titleText;
        this.imageContainer = imageContainer;
        this.progressBar = progressBar;
    }

    @Nullable
    public ContinueWatchingViewModel getItem() {
        return item;
    }
}
