/*
 * Holds the categories row and languages row of fragment_edit_my_news, each with a description
 * text, plus the SettingsPresenter the screen is bound to. The views come either from inflating
 * that layout or from binding a view already inflated from it. The overloads that lack a component
 * use DataBindingUtil's default component and delegate to the four-argument inflate or the
 * two-argument bind. Those pass fragment_edit_my_news to the data binding library. A concrete
 * subclass implements setViewModel and keeps the presenter in mViewModel.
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

import org.pritetix.frd.R;
import org.pritetix.presenter2.SettingsPresenter;

/**
 * Views of the Edit My News screen (layout fragment_edit_my_news): the categories row and the
 * languages row with their counts. Bound to a SettingsPresenter.
 */
public abstract class EditMyNewsBinding extends ViewDataBinding {
    public final LinearLayout categoriesRow;
    public final TextView categoriesDescription;
    public final LinearLayout languagesRow;
    public final TextView languagesDescription;

    /**
     * Set by the subclass's setViewModel; getViewModel returns null until a presenter is bound.
     */
    protected SettingsPresenter mViewModel;

    protected EditMyNewsBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout categoriesRow, TextView categoriesDescription, LinearLayout languagesRow, TextView languagesDescription) {
        super(bindingComponent, root, localFieldCount);
        this.categoriesRow = categoriesRow;
        this.categoriesDescription = categoriesDescription;
        this.languagesRow = languagesRow;
        this.languagesDescription = languagesDescription;
    }

    /**
     * Abstract; the subclass stores the presenter and schedules the rows' texts to refresh.
     */
    public abstract void setViewModel(@Nullable SettingsPresenter viewModel);

    @Nullable
    public SettingsPresenter getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static EditMyNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditMyNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the screen layout; with attachToRoot false, root only provides layout params
        // and the caller attaches the view.
        return ViewDataBinding.<EditMyNewsBinding>inflateInternal(inflater, R.layout.fragment_edit_my_news, root, attachToRoot, component);
    }

    @NonNull
    public static EditMyNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the screen's root view gets no layout params until it is placed in a
        // container.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static EditMyNewsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EditMyNewsBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only on a view inflated from fragment_edit_my_news; a view from any other layout
        // yields a different binding and the cast throws.
        return (EditMyNewsBinding) bind(component, view, R.layout.fragment_edit_my_news);
    }
}
