/*
 * Instances come only from inflate, which builds fragment_select_languages, or from bind, which
 * wraps an already inflated copy; both always use the default component. The constructor stores
 * the five views it receives. getViewModel reads back the LanguageSelectViewModel field.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.frd.R;
import org.pritetix.presenter2.LanguageSelectViewModel;

/**
 * Views of the languages screen (layout fragment_select_languages): the language list, the next
 * button in its wrapper, and fadingView, the shadow above the button that fades out at the end of
 * the list. Bound to a LanguageSelectViewModel.
 */
public abstract class SelectLanguagesBinding extends ViewDataBinding {

    public final Button nextButton;
    public final RelativeLayout nextWrapper;
    public final RecyclerView recyclerView;
    public final View fadingView;
    public final SimpleStatefulLayout statefulLayout;

    /**
     * Never written in this class; it stays null until the concrete setViewModel assigns it.
     */
    protected LanguageSelectViewModel viewModel;

    /**
     * Takes the views in the order the fields are declared; super receives only the component, the
     * root and the number of observable slots.
     */
    protected SelectLanguagesBinding(Object bindingComponent, View root, int localFieldCount, Button nextButton,
                                     RelativeLayout nextWrapper, RecyclerView recyclerView, View fadingView,
                                     SimpleStatefulLayout statefulLayout) {
        super(bindingComponent, root, localFieldCount);
        this.nextButton = nextButton;
        this.nextWrapper = nextWrapper;
        this.recyclerView = recyclerView;
        this.fadingView = fadingView;
        this.statefulLayout = statefulLayout;
    }

    public abstract void setViewModel(@Nullable LanguageSelectViewModel viewModel);

    @Nullable
    public LanguageSelectViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static SelectLanguagesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the new view to root at once; false leaves that to the caller.
        return ViewDataBinding.<SelectLanguagesBinding>inflateInternal(inflater, R.layout.fragment_select_languages, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SelectLanguagesBinding bind(@NonNull View view) {
        // Resolves to ViewDataBinding's three-argument bind, so the layout id decides which
        // binding is made.
        return (SelectLanguagesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_select_languages);
    }
}
