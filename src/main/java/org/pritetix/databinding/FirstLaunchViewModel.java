/*
 * Despite its name, this class is a data binding for fragment_first_launch: it holds the start
 * button and the PreferenceViewModel the screen is bound to. Its factories either inflate the
 * layout or bind a view already inflated from it. Overloads without a component pass
 * DataBindingUtil's default component to the four-argument inflate or two-argument bind. Those
 * give fragment_first_launch to the data binding library. A concrete subclass implements
 * setViewModel and fills mViewModel.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.frd.R;
import org.pritetix.presenter2.PreferenceViewModel;

/**
 * Views of the onboarding welcome screen (layout fragment_first_launch): the start button. Bound to
 * a PreferenceViewModel.
 */
public abstract class FirstLaunchViewModel extends ViewDataBinding {
    public final Button startButton;

    /**
     * Written by the subclass's setViewModel; getViewModel returns null until a model is bound.
     */
    protected PreferenceViewModel mViewModel;

    protected FirstLaunchViewModel(Object bindingComponent, View root, int localFieldCount, Button startButton) {
        super(bindingComponent, root, localFieldCount);
        this.startButton = startButton;
    }

    /**
     * Abstract; the subclass stores the model and schedules the screen to update.
     */
    public abstract void setViewModel(@Nullable PreferenceViewModel viewModel);

    @Nullable
    public PreferenceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FirstLaunchViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FirstLaunchViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the welcome layout; when attachToRoot is false, root only shapes layout params
        // and the view is not attached.
        return ViewDataBinding.<FirstLaunchViewModel>inflateInternal(inflater, R.layout.fragment_first_launch, root, attachToRoot, component);
    }

    @NonNull
    public static FirstLaunchViewModel inflate(@NonNull LayoutInflater inflater) {
        // Null root and no attaching: the screen is built detached and has no parent layout
        // params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static FirstLaunchViewModel bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FirstLaunchViewModel bind(@NonNull View view, @Nullable Object component) {
        // The view must have been inflated from fragment_first_launch; a view from another layout
        // gives a binding of another class and the cast fails.
        return (FirstLaunchViewModel) bind(component, view, R.layout.fragment_first_launch);
    }
}
