/*
 * Describes the views of layout item_continue_watching_pager_video bound to one
 * ArticleMediaItemCompactHolder; a concrete binding supplies setHolder, and the static methods
 * create this binding or attach it to a view.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.ArticleMediaItemCompactHolder;
import org.pritetix.frd.R;

/**
 * Views of item_continue_watching_pager_video, an unfinished video in the continue watching pager,
 * bound to its ArticleMediaItemCompactHolder.
 */
public abstract class ItemArticleMediaCompactBinding extends ViewDataBinding {
    /**
     * Returned by getHolder; it stays null until a holder has been stored.
     */
    @Nullable
    protected ArticleMediaItemCompactHolder mHolder;

    /**
     * localFieldCount is how many observable slots the concrete binding watches for changes.
     */
    protected ItemArticleMediaCompactBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable ArticleMediaItemCompactHolder holder);

    @Nullable
    public ArticleMediaItemCompactHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemArticleMediaCompactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component, which is null unless the app has set
        // one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemArticleMediaCompactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // Inflates item_continue_watching_pager_video through inflateInternal and returns its
        // binding; when attachToRoot is true, the row is added to root as well.
        return ViewDataBinding.<ItemArticleMediaCompactBinding>inflateInternal(inflater, R.layout.item_continue_watching_pager_video, root, attachToRoot, component);
    }

    @NonNull
    public static ItemArticleMediaCompactBinding bind(@NonNull View view) {
        // The view should be the root of item_continue_watching_pager_video, since the layout id
        // passed here picks the binding class that gets created.
        return ((ItemArticleMediaCompactBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_continue_watching_pager_video));
    }
}
