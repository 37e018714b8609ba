/*
 * Builds the landscape binding for the audio show detail layout by collecting its views and
 * passing them to FragmentAudioShowDetailBinding; this class adds nothing beyond that constructor.
 */
package org.pritetix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of fragment_audio_show_detail on wide landscape screens, whose layout centres the
 * list.
 */
public class FragmentAudioShowDetailLandBinding extends FragmentAudioShowDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public FragmentAudioShowDetailLandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With no includes and no id map, mapBindings fills its four slots only from views tagged
        // in the layout.
        super(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
}
