/*
 * Binds a row of item_media_schedule to a MediaItemViewModel kept in a nullable protected field.
 * getViewModel reads that field, and the abstract setViewModel is left for a subclass. Two inflate
 * overloads and bind create or recover the typed binding, each through the same layout id.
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
 * Views of item_media_schedule, a video programme of the schedule, bound to its MediaItemViewModel.
 */
public abstract class MediaScheduleBinding extends ViewDataBinding {
    @Nullable
    protected MediaItemViewModel mViewModel;

    protected MediaScheduleBinding(Object component, View root, int localFieldCount) {
        // Forwards the observed-field count to ViewDataBinding as given.
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable MediaItemViewModel viewModel);

    @Nullable
    public MediaItemViewModel getViewModel() {
        // Returns the stored model, possibly null.
        return mViewModel;
    }

    @NonNull
    public static MediaScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MediaScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<MediaScheduleBinding>inflateInternal(inflater, R.layout.item_media_schedule, root, attachToRoot, component);
    }

    @NonNull
    public static MediaScheduleBinding bind(@NonNull View view) {
        // Requires the root view of item_media_schedule; any other view fails the cast.
        return ((MediaScheduleBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_media_schedule));
    }
}
