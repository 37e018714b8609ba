/*
 * Exposes the views of the photo detail screen and a slot for its PhotoGalleryPresenter, and
 * creates bindings for fragment_photo_detail. A binding comes from inflating the layout or from
 * binding a view that already exists. The presenter setter belongs to a concrete subclass.
 * getViewModel only returns the stored field, which is null until a presenter is assigned. Every
 * overload reaches ViewDataBinding with the same layout id.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import org.pritetix.frd.R;
import org.pritetix.presenter2.PhotoGalleryPresenter;

/**
 * Views of the photo detail pager (layout fragment_photo_detail): the pager of photos and the
 * bottom sheet with the current photo's caption. Bound to a PhotoGalleryPresenter.
 */
public abstract class PhotoDetailBinding extends ViewDataBinding {
    /**
     * These are fixed at construction from views a concrete binding located. Nothing in this class
     * sets their content.
     */
    public final ViewPager viewPager;
    public final LinearLayout bottomSheet;
    public final TextView captionText;

    protected PhotoGalleryPresenter mViewModel;

    protected PhotoDetailBinding(Object bindingComponent, View root, int localFieldCount, ViewPager viewPager, LinearLayout bottomSheet, TextView captionText) {
        super(bindingComponent, root, localFieldCount);
        this.viewPager = viewPager;
        this.bottomSheet = bottomSheet;
        this.captionText = captionText;
    }

    /**
     * Left to the concrete binding. This class keeps the presenter field but does not itself
     * refresh the caption or the pager.
     */
    public abstract void setViewModel(@Nullable PhotoGalleryPresenter viewModel);

    @Nullable
    public PhotoGalleryPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static PhotoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component on DataBindingUtil, which is null unless one has
        // been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PhotoDetailBinding>inflateInternal(inflater, R.layout.fragment_photo_detail, root, attachToRoot, component);
    }

    @NonNull
    public static PhotoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root view has no layout params until the caller attaches
        // it.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static PhotoDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PhotoDetailBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated fragment_photo_detail layout. A binding already
        // stored on it is returned.
        return (PhotoDetailBinding) bind(component, view, R.layout.fragment_photo_detail);
    }
}
