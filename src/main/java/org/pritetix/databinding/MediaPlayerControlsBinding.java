/*
 * Abstract data-binding base for the media player controls. It keeps the play button, elapsed and
 * duration labels, artwork and overlay images, percent layout and seek bar as public fields, plus
 * a protected ContinueWatchingViewModel that subclasses hold for binding.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import org.pritetix.bookmark.ContinueWatchingViewModel;

public abstract class MediaPlayerControlsBinding extends ViewDataBinding {
    public final ImageButton playButton;
    public final TextView elapsedTimeView;
    public final TextView durationView;
    public final ImageView artworkView;
    public final ImageView overlayView;
    public final PercentRelativeLayout controlsLayout;
    public final AppCompatSeekBar seekBar;
    protected ContinueWatchingViewModel playerState;

    /**
     * The arguments come in a different order from the field declarations: the artwork image is
     * third and the duration label fourth, followed by the layout, seek bar and overlay, so
     * subclasses must pass their views in exactly this order.
     */
    protected MediaPlayerControlsBinding(Object bindingComponent, View root, int localFieldCount, ImageButton playButton, TextView elapsedTimeView, ImageView artworkView, TextView durationView, PercentRelativeLayout controlsLayout, AppCompatSeekBar seekBar, ImageView overlayView) {
        super(bindingComponent, root, localFieldCount);
        this.playButton = playButton;
        this.elapsedTimeView = elapsedTimeView;
        this.artworkView = artworkView;
        this.durationView = durationView;
        this.controlsLayout = controlsLayout;
        this.seekBar = seekBar;
        this.overlayView = overlayView;
    }
}
