/*
 * Abstract binding base for a single live-feed video row. The constructor receives the container,
 * text and AutoUpdateSeekBar views and keeps them in final fields, inflate loads
 * item_live_feed_video_single through ViewDataBinding.inflateInternal, and a subclass implements
 * setViewModel for a LiveFeedHolder.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import org.pritetix.live.adapter.feed.LiveFeedHolder;
import org.pritetix.frd.R;
import org.pritetix.misc.AutoUpdateSeekBar;

public abstract class LiveFeedVideoSingleBinding extends ViewDataBinding {

    public final ConstraintLayout container;

    public final TextView textView;

    /**
     * Held with its concrete AutoUpdateSeekBar type, so callers can use that class's own methods
     * without a cast.
     */
    public final AutoUpdateSeekBar seekBar;

    /**
     * Unassigned in this class; null unless a subclass stores the holder passed to setViewModel.
     */
    protected LiveFeedHolder viewModel;

    protected LiveFeedVideoSingleBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, final ConstraintLayout container, final TextView textView,
            final AutoUpdateSeekBar seekBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.textView = textView;
        this.seekBar = seekBar;
    }

    public static LiveFeedVideoSingleBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Explicit-component overload; the cast throws ClassCastException if the layout's binding is
     * another class.
     */
    @Deprecated
    public static LiveFeedVideoSingleBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        return (LiveFeedVideoSingleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_live_feed_video_single, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(final LiveFeedHolder viewModel);
}
