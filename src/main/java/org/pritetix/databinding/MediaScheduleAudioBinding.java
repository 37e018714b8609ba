/*
 * Binds a row of item_media_schedule_audio to a MediaItemViewModel held in a nullable protected
 * field. getViewModel reads it, and setViewModel is abstract for a subclass to implement. The
 * static inflate overloads and bind produce the typed binding for that layout, all with the same
 * layout id.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.bookmark.MediaItemViewModel;
import org.pritetix.frd.R;

/**
 * Views of item_media_schedule_audio, a radio programme of the schedule, bound to its
 * MediaItemViewModel.
 */
public abstract class MediaScheduleAudioBinding extends ViewDataBinding {
    @Nullable
    protected MediaItemViewModel mViewModel;

    protected MediaScheduleAudioBinding(Object component, View root, int localFieldCount) {
        // The observed-field count goes straight to ViewDataBinding.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable MediaItemViewModel viewModel);

    @Nullable
    public MediaItemViewModel getViewModel() {
        // May return null when no model is stored.
        return mViewModel;
    }

    @NonNull
    public static MediaScheduleAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaScheduleAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<MediaScheduleAudioBinding>inflateInternal(inflater, R.layout.item_media_schedule_audio, root, attachToRoot, component);
    }

    @NonNull
    public static MediaScheduleAudioBinding bind(@NonNull View view) {
        // The view must be the root of item_media_schedule_audio for the cast to succeed.
        return ((MediaScheduleAudioBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_media_schedule_audio));
    }
}
