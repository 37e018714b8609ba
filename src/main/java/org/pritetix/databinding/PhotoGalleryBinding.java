/*
 * Exposes the views of the photo gallery grid and a slot for its ArticleGalleryPresenter, and
 * creates bindings for fragment_photo_gallery. A binding comes either from inflating the layout or
 * from binding an existing view. Every overload funnels into ViewDataBinding with this layout id.
 * The presenter setter is left to a concrete subclass. getViewModel only returns mViewModel, which
 * holds null until a presenter is assigned.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.ArticleGalleryPresenter;

/**
 * Views of the photo gallery grid (layout fragment_photo_gallery): the grid of photos with
 * pull-to-refresh, and the bottom sheet with the gallery's title. Bound to an
 * ArticleGalleryPresenter.
 */
public abstract class PhotoGalleryBinding extends ViewDataBinding {
    /**
     * All five references are set once by the constructor from views a concrete binding located in
     * the layout, and none is reassigned afterwards.
     */
    public final SimpleStatefulLayout statefulLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout bottomSheetLayout;
    public final TextView titleText;

    protected ArticleGalleryPresenter mViewModel;

    protected PhotoGalleryBinding(Object bindingComponent, View root, int localFieldCount, SimpleStatefulLayout statefulLayout, SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, LinearLayout bottomSheetLayout, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.statefulLayout = statefulLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.bottomSheetLayout = bottomSheetLayout;
        this.titleText = titleText;
    }

    /**
     * Left abstract for the concrete binding. Setting the presenter through getViewModel's field
     * directly would not refresh any view.
     */
    public abstract void setViewModel(@Nullable ArticleGalleryPresenter viewModel);

    @Nullable
    public ArticleGalleryPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static PhotoGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component from DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Ends in one inflateInternal call. When attachToRoot is true, the inflated view is also
        // added to root.
        return ViewDataBinding.<PhotoGalleryBinding>inflateInternal(inflater, R.layout.fragment_photo_gallery, root, attachToRoot, component);
    }

    @NonNull
    public static PhotoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null root and attachToRoot false, so the caller must place the returned root
        // view in a container.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static PhotoGalleryBinding bind(@NonNull View view) {
        // Uses the default component. The overload below lets a caller pass a different one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PhotoGalleryBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of an inflated fragment_photo_gallery layout, or already carry a
        // binding for it.
        return (PhotoGalleryBinding) bind(component, view, R.layout.fragment_photo_gallery);
    }
}
