/*
 * Describes the views of item_bookmark_audio_dark bound to one AudioBookmarkHolder;
 * ItemBookmarkAudioDarkBinding is the concrete form, and the static methods inflate the layout or
 * bind an existing view of it.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.AudioBookmarkHolder;
import org.pritetix.frd.R;

/**
 * Views of item_bookmark_audio_dark, a bookmarked audio episode in the dark audio list, bound to
 * its AudioBookmarkHolder.
 */
public abstract class ItemAudioBookmarkBinding extends ViewDataBinding {
    /**
     * Stays null until setHolder stores a holder; ItemBookmarkAudioDarkBinding also reads it when
     * a click arrives.
     */
    @Nullable
    protected AudioBookmarkHolder mHolder;

    /**
     * ItemBookmarkAudioDarkBinding passes 6 here, one slot per observable of the holder.
     */
    protected ItemAudioBookmarkBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    /**
     * In ItemBookmarkAudioDarkBinding, this stores mHolder, sets dirty bit 0x40 and requests a
     * rebind, so views change on the next binding pass.
     */
    public abstract void setHolder(@Nullable AudioBookmarkHolder holder);

    @Nullable
    public AudioBookmarkHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemAudioBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAudioBookmarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_bookmark_audio_dark through inflateInternal; attachToRoot true also adds
        // the row to root.
        return ViewDataBinding.<ItemAudioBookmarkBinding>inflateInternal(inflater, R.layout.item_bookmark_audio_dark, root, attachToRoot, component);
    }

    @NonNull
    public static ItemAudioBookmarkBinding bind(@NonNull View view) {
        // The view should be the root of item_bookmark_audio_dark so that the binder builds the
        // matching binding.
        return ((ItemAudioBookmarkBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_bookmark_audio_dark));
    }
}
