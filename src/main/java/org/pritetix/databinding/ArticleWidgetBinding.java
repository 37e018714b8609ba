/*
 * Wraps the single live audio stream row of the live widget, with an ArticleWidgetHolder as its
 * one variable and no view fields. Callers create it through inflate or bind, then pass the holder
 * to the abstract setViewModel, which a subclass implements.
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
import org.pritetix.live.adapter.widget.ArticleWidgetHolder;

/**
 * Views of item_live_widget_live_audio_single, the only live radio stream of the live widget, bound
 * to its ArticleWidgetHolder.
 */
public abstract class ArticleWidgetBinding extends ViewDataBinding {
    @Nullable
    protected ArticleWidgetHolder mViewModel;

    /**
     * Only the three values ViewDataBinding needs are taken, so this class reaches the layout's
     * views only through getRoot().
     */
    protected ArticleWidgetBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    /**
     * Accepts null, so readers of getViewModel must allow for a missing holder.
     */
    public abstract void setViewModel(@Nullable ArticleWidgetHolder viewModel);

    @Nullable
    public ArticleWidgetHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticleWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Both inflate overloads end here, and attachToRoot adds the row to root only when root is
        // non-null.
        return ViewDataBinding.<ArticleWidgetBinding>inflateInternal(inflater, R.layout.item_live_widget_live_audio_single, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleWidgetBinding bind(@NonNull View view) {
        // There is no bind overload taking a component, so the default one is always used. The
        // view must be the root of item_live_widget_live_audio_single for the cast to hold.
        return ((ArticleWidgetBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_widget_live_audio_single));
    }
}
