/*
 * Exposes the views of a video episode card: bookmark and share buttons, top bar, playing marker,
 * card, title, image container, seek bar and info area. It also keeps the MediaViewHolder the card
 * is bound to. The constructor stores each view once in a final field. The holder goes into the
 * nullable viewModel field, which getViewHolder returns, while its setter is left abstract. Only
 * inflate factories are declared here; there is no bind(View) for an existing view.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.frd.R;

/**
 * Views of item_episode_video_card, a video episode card of a show, bound to its MediaViewHolder.
 */
public abstract class MediaItemBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageButton bookmarkButton;
    @NonNull
    public final ImageButton shareButton;
    @NonNull
    public final LinearLayout topBar;
    /** Marks the episode that is playing. */
    @NonNull
    public final ImageView currentVideoIndicator;
    @NonNull
    public final CardView mediaCard;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout imageContainer;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final LinearLayout infoContainer;

    @Nullable
    protected MediaViewHolder viewModel;

    protected MediaItemBindingBase(Object component, View root, int localFieldCount, ImageButton bookmarkButton,
            ImageButton shareButton, LinearLayout topBar, ImageView currentVideoIndicator, CardView mediaCard,
            TextView titleText, ConstraintLayout imageContainer, SeekBar seekBar, LinearLayout infoContainer) {
        super(component, root, localFieldCount);
        // Arguments are stored in the order given; swapping two of the same type, such as the two
        // ImageButtons or the two LinearLayouts, would still compile but wire the wrong view.
        this.bookmarkButton = bookmarkButton;
        this.shareButton = shareButton;
        this.topBar = topBar;
        this.currentVideoIndicator = currentVideoIndicator;
        this.mediaCard = mediaCard;
        this.titleText = titleText;
        this.imageContainer = imageContainer;
        this.seekBar = seekBar;
        this.infoContainer = infoContainer;
    }

    public abstract void setViewHolder(@Nullable MediaViewHolder viewHolder);

    @Nullable
    public MediaViewHolder getViewHolder() {
        // Reads the viewModel field even though the accessor is named for a holder; the result may
        // be null.
        return viewModel;
    }

    @NonNull
    public static MediaItemBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaItemBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_episode_video_card; with attachToRoot false the card is returned
        // unattached.
        return ViewDataBinding.<MediaItemBindingBase>inflateInternal(inflater, R.layout.item_episode_video_card, root, attachToRoot, component);
    }
}
