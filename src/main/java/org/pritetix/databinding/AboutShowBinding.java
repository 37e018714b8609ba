/*
 * Binding base for the fragment_about_show_page layout: it keeps no views as fields, only the
 * nullable MediaClipsViewModel, and provides inflate and bind entry points that use the default
 * component when none is given.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.presenter2.MediaClipsViewModel;

/**
 * Views of the about-the-show page (fragment_about_show_page), bound to its MediaClipsViewModel.
 */
public abstract class AboutShowBinding extends ViewDataBinding {
    @Nullable
    protected MediaClipsViewModel mViewModel;

    /**
     * The layout has no views kept as fields, so only the base values are passed on.
     */
    protected AboutShowBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable MediaClipsViewModel viewModel);

    @Nullable
    public MediaClipsViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static AboutShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AboutShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Passes the layout ID so the binder creates this layout's binding.
        return ViewDataBinding.<AboutShowBinding>inflateInternal(inflater, R.layout.fragment_about_show_page, root, attachToRoot, component);
    }

    @NonNull
    public static AboutShowBinding bind(@NonNull View view) {
        // Always binds with the default component from DataBindingUtil.
        return ((AboutShowBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_about_show_page));
    }
}
