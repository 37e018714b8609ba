/*
 * Declares the view fields and the presenter slot shared by the audio player bindings, and the
 * static entry points that inflate or bind fragment_media_audio_player. The concrete subclass
 * picked for the inflated layout supplies the views and implements setViewModel, which stores the
 * presenter in mViewModel.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.frd.R;
import org.pritetix.presenter2.MediaPlayerPresenter;

/**
 * Views of the audio player (fragment_media_audio_player), bound to its MediaPlayerPresenter. On
 * phones the player controls are the first row of the list, so the seek bar, image and mini player
 * exist only in the layout of wide landscape screens; elsewhere they are null.
 */
public abstract class FragmentAudioPlayerBinding extends ViewDataBinding {
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final LinearLayout controlsContainer;
    @NonNull
    public final SwitchCompat autoPlaySwitch;
    @NonNull
    public final ImageView playerImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout miniPlayer;

    /**
     * This is set by the subclass's setViewModel and read back by getViewModel; it stays null
     * until a presenter is set.
     */
    @Nullable
    protected MediaPlayerPresenter mViewModel;

    /**
     * The subclass passes in the views it took from its bindings array, together with the number
     * of observable slots it registers.
     */
    protected FragmentAudioPlayerBinding(Object component, View root, int localFieldCount,
            SeekBar seekBar,
            LinearLayout controlsContainer,
            SwitchCompat autoPlaySwitch,
            ImageView playerImage,
            RecyclerView recyclerView,
            LinearLayout miniPlayer) {
        super(component, root, localFieldCount);
        this.seekBar = seekBar;
        this.controlsContainer = controlsContainer;
        this.autoPlaySwitch = autoPlaySwitch;
        this.playerImage = playerImage;
        this.recyclerView = recyclerView;
        this.miniPlayer = miniPlayer;
    }

    public abstract void setViewModel(@Nullable MediaPlayerPresenter viewModel);

    @Nullable
    public MediaPlayerPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload uses the default DataBindingComponent; the four-argument overload takes an
        // explicit component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding class that matches the
        // resource variant chosen for the current configuration.
        return ViewDataBinding.<FragmentAudioPlayerBinding>inflateInternal(inflater, R.layout.fragment_media_audio_player, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAudioPlayerBinding bind(@NonNull View view) {
        // Binds a view that has already been inflated from fragment_media_audio_player, using the
        // default component.
        return ((FragmentAudioPlayerBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_media_audio_player));
    }
}
