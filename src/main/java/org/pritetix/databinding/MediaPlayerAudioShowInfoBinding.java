/*
 * Exposes the icon and title of the audio programme row in the media player list and keeps the
 * AudioShowInfoViewHolder it is bound to. Both views are fixed at construction. The holder is
 * stored in a field named mViewModel, though its accessors are setHolder and getHolder. setHolder
 * is abstract, so a subclass supplies the update logic. Static factories inflate
 * item_media_player_audio_show_info or recover the binding of a view of it.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.MediaPlayerAdapter;
import org.pritetix.frd.R;

/**
 * Views of item_media_player_audio_show_info, the audio programme of the playing episode, bound to
 * its AudioShowInfoViewHolder.
 */
public abstract class MediaPlayerAudioShowInfoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;

    @Nullable
    protected MediaPlayerAdapter.AudioShowInfoViewHolder mViewModel;

    protected MediaPlayerAudioShowInfoBinding(Object component, View root, int localFieldCount,
            ImageView icon,
            TextView titleText) {
        super(component, root, localFieldCount);
        this.icon = icon;
        // Both views are final and assigned once, in constructor order: icon first, then title.
        this.titleText = titleText;
    }

    public abstract void setHolder(@Nullable MediaPlayerAdapter.AudioShowInfoViewHolder holder);

    @Nullable
    public MediaPlayerAdapter.AudioShowInfoViewHolder getHolder() {
        // Reads mViewModel, the field behind the holder accessors; may be null.
        return mViewModel;
    }

    @NonNull
    public static MediaPlayerAudioShowInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and delegates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaPlayerAudioShowInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_media_player_audio_show_info and casts its binding to this type.
        return ViewDataBinding.<MediaPlayerAudioShowInfoBinding>inflateInternal(inflater, R.layout.item_media_player_audio_show_info, root, attachToRoot, component);
    }

    @NonNull
    public static MediaPlayerAudioShowInfoBinding bind(@NonNull View view) {
        // Requires the root view of item_media_player_audio_show_info; other views fail the cast.
        return ((MediaPlayerAudioShowInfoBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_media_player_audio_show_info));
    }
}
