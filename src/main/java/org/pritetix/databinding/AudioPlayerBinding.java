/*
 * Abstract base for the item_audio_player binding. The constructor keeps seekBar as the only
 * exposed child view, and the MediaPlayerPresenter sits in mPresenter, which a subclass's
 * setPresenter writes. inflate builds a new view tree and bind wraps one already inflated from the
 * same layout. The three-argument inflate and bind both use the default binding component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.presenter2.MediaPlayerPresenter;

/**
 * Views of item_audio_player, the audio player's image, seek bar and controls inside the player
 * list, bound to the MediaPlayerPresenter.
 */
public abstract class AudioPlayerBinding extends ViewDataBinding {
    @NonNull
    public final SeekBar seekBar;

    /**
     * Null until setPresenter's implementation stores a presenter; getPresenter reads it without
     * checks, so callers must handle null.
     */
    @Nullable
    protected MediaPlayerPresenter mPresenter;

    protected AudioPlayerBinding(Object component, View root, int localFieldCount, SeekBar seekBar) {
        super(component, root, localFieldCount);
        this.seekBar = seekBar;
    }

    public abstract void setPresenter(@Nullable MediaPlayerPresenter presenter);

    @Nullable
    public MediaPlayerPresenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the caller attaches
        // the returned root itself.
        return ViewDataBinding.<AudioPlayerBinding>inflateInternal(inflater, R.layout.item_audio_player, root, attachToRoot, component);
    }

    @NonNull
    public static AudioPlayerBinding bind(@NonNull View view) {
        return ((AudioPlayerBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_audio_player));
    }
}
