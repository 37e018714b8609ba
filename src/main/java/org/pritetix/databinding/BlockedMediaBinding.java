/*
 * Abstract base for the item_show_detail_header_audio binding. container is its only exposed child
 * view, and the bound PlaybackItem is held in mViewModel, which a subclass's setViewModel writes.
 * Typing the variable as PlaybackItem lets one header layout serve any PlaybackItem. inflate
 * creates the layout and bind wraps an existing tree of it.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.PlaybackItem;
import org.pritetix.frd.R;

/**
 * Views of item_show_detail_header_audio, the header of an audio programme with its newest episode,
 * bound to a PlaybackItem: the episode holder in the list, or the show's view model where the
 * header stands beside the list.
 */
public abstract class BlockedMediaBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    /**
     * Null until setViewModel's implementation stores an item.
     */
    @Nullable
    protected PlaybackItem mViewModel;

    protected BlockedMediaBinding(Object component, View root, int localFieldCount, LinearLayout container) {
        super(component, root, localFieldCount);
        this.container = container;
    }

    public abstract void setViewModel(@Nullable PlaybackItem viewModel);

    @Nullable
    public PlaybackItem getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static BlockedMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Default component from DataBindingUtil, null unless one was registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BlockedMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<BlockedMediaBinding>inflateInternal(inflater, R.layout.item_show_detail_header_audio, root, attachToRoot, component);
    }

    @NonNull
    public static BlockedMediaBinding bind(@NonNull View view) {
        // The cast fails with ClassCastException when the binding found for the view is of another
        // class.
        return ((BlockedMediaBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_show_detail_header_audio));
    }
}
