/*
 * Abstract base for the tv_item_episode binding. The constructor stores the one exposed child
 * view, audioContainer. The bound AudioItemViewHolder sits in mViewHolder, which only a subclass's
 * setViewHolder writes. Both inflate overloads end in inflateInternal with that layout id, so
 * callers receive the generated subclass typed as this base.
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

import org.pritetix.frd.R;
import org.pritetix.ui.audioitem.AudioItemViewHolder;

/**
 * Views of tv_item_episode, one audio clip of the TV audio detail, bound to its
 * AudioItemViewHolder.
 */
public abstract class AudioItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout audioContainer;

    /**
     * Stays null until an implementation of setViewHolder stores a holder; getViewHolder hands it
     * back as is.
     */
    @Nullable
    protected AudioItemViewHolder mViewHolder;

    protected AudioItemBinding(Object component, View root, int localFieldCount, LinearLayout audioContainer) {
        super(component, root, localFieldCount);
        this.audioContainer = audioContainer;
    }

    public abstract void setViewHolder(@Nullable AudioItemViewHolder viewHolder);

    @Nullable
    public AudioItemViewHolder getViewHolder() {
        return mViewHolder;
    }

    @NonNull
    public static AudioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component, which stays null unless one was registered
        // through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                           @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned root view itself.
        return ViewDataBinding.<AudioItemBinding>inflateInternal(inflater, R.layout.tv_item_episode, root, attachToRoot, component);
    }
}
