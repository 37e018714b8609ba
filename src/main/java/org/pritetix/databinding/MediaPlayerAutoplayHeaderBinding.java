/*
 * Exposes the autoplay SwitchCompat of the playlist header row and keeps the
 * AutoPlayHeaderViewHolder that row is bound to. The switch is fixed at construction and shared
 * for the binding's life. The holder lives in a nullable field behind getHolder and an abstract
 * setHolder that a subclass supplies. Static factories inflate item_media_player_autoplay_header
 * or return the binding of an existing view.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.frd.R;

/**
 * Views of item_media_player_autoplay_header, the row above the playlist with the show name and the
 * autoplay switch, bound to its AutoPlayHeaderViewHolder.
 */
public abstract class MediaPlayerAutoplayHeaderBinding extends ViewDataBinding {
    @NonNull
    public final SwitchCompat autoPlaySwitch;

    @Nullable
    protected MediaPlayerAdapter.AutoPlayHeaderViewHolder mHolder;

    protected MediaPlayerAutoplayHeaderBinding(Object component, View root, int localFieldCount,
            SwitchCompat autoPlaySwitch) {
        super(component, root, localFieldCount);
        // Final and set once, so listeners attached to this switch stay on the same instance.
        this.autoPlaySwitch = autoPlaySwitch;
    }

    public abstract void setHolder(@Nullable MediaPlayerAdapter.AutoPlayHeaderViewHolder holder);

    @Nullable
    public MediaPlayerAdapter.AutoPlayHeaderViewHolder getHolder() {
        // Returns mHolder, which may be null.
        return mHolder;
    }

    @NonNull
    public static MediaPlayerAutoplayHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaPlayerAutoplayHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot true the header is added to root; otherwise root only provides layout
        // parameters.
        return ViewDataBinding.<MediaPlayerAutoplayHeaderBinding>inflateInternal(inflater, R.layout.item_media_player_autoplay_header, root, attachToRoot, component);
    }

    @NonNull
    public static MediaPlayerAutoplayHeaderBinding bind(@NonNull View view) {
        // The view must be the root of item_media_player_autoplay_header, or the cast fails.
        return ((MediaPlayerAutoplayHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_media_player_autoplay_header));
    }
}
