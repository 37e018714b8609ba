/*
 * Describes the views of item_show_pager_audio bound to one AudioCategoryHolder; a concrete
 * binding supplies setHolder, and the static methods create this binding or attach it to a view.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.AudioCategoryHolder;
import org.pritetix.frd.R;

/**
 * Views of item_show_pager_audio, an audio programme in the shows pager, bound to its
 * AudioCategoryHolder.
 */
public abstract class ItemAudioCategoryBinding extends ViewDataBinding {
    /**
     * Returned by getHolder; it stays null until a holder has been stored.
     */
    @Nullable
    protected AudioCategoryHolder mHolder;

    /**
     * localFieldCount tells the base class how many observable slots the concrete binding tracks.
     */
    protected ItemAudioCategoryBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable AudioCategoryHolder holder);

    @Nullable
    public AudioCategoryHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemAudioCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless the app set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAudioCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal inflates item_show_pager_audio and returns its binding; attachToRoot
        // true also adds the row to root.
        return ViewDataBinding.<ItemAudioCategoryBinding>inflateInternal(inflater, R.layout.item_show_pager_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAudioCategoryBinding bind(@NonNull View view) {
        // The view is expected to be the root of item_show_pager_audio, because that layout id
        // decides which binding is built.
        return ((ItemAudioCategoryBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_show_pager_audio));
    }
}
