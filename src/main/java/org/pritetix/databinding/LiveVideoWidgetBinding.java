/*
 * Abstract binding for a live-video widget item: title and time text, a ConstraintLayout root and
 * an AutoUpdateSeekBar, bound to a VideoLiveHolder that subclasses receive through setViewModel.
 * Both inflate overloads inflate R.layout.item_live_widget_live_video, and the three-argument one
 * passes the default binding component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.live.adapter.widget.VideoLiveHolder;
import org.pritetix.frd.R;
import org.pritetix.misc.AutoUpdateSeekBar;

public abstract class LiveVideoWidgetBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ConstraintLayout rootLayout;
    public final TextView timeText;
    public final AutoUpdateSeekBar progressBar;

    protected VideoLiveHolder viewModel;

    protected LiveVideoWidgetBinding(Object obj, View view, int bindingIndex, TextView textView,
                                     ConstraintLayout constraintLayout, TextView textView3, AutoUpdateSeekBar autoUpdateSeekBar) {
        super(obj, view, bindingIndex);
        this.titleText = textView;
        this.rootLayout = constraintLayout;
        this.timeText = textView3;
        this.progressBar = autoUpdateSeekBar;
    }

    @Deprecated
    public static LiveVideoWidgetBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the binding created for that layout extends this class; otherwise
        // it throws ClassCastException.
        return (LiveVideoWidgetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_live_widget_live_video, viewGroup, attachToRoot, bindingComponent);
    }

    public static LiveVideoWidgetBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(inflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Declared abstract here, so a caller holding only the type returned by inflate can hand over
     * the holder without knowing the concrete binding.
     */
    public abstract void setViewModel(VideoLiveHolder viewModel);
}
