/*
 * Describes the views of layout item_continue_watching_pager_audio bound to one
 * ArticleMediaItemHolder; a concrete binding supplies setHolder, and the static methods create
 * this binding or attach it to a view.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.articlelist.media.ArticleMediaItemHolder;
import org.pritetix.frd.R;

/**
 * Views of item_continue_watching_pager_audio, an unfinished audio episode in the continue
 * listening pager, bound to its ArticleMediaItemHolder.
 */
public abstract class ItemArticleMediaBinding extends ViewDataBinding {
    /**
     * Read back by getHolder; it stays null until a holder has been stored.
     */
    @Nullable
    protected ArticleMediaItemHolder mHolder;

    /**
     * localFieldCount is the number of observable slots that the concrete binding tracks for
     * change callbacks.
     */
    protected ItemArticleMediaBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public abstract void setHolder(@Nullable ArticleMediaItemHolder holder);

    @Nullable
    public ArticleMediaItemHolder getHolder() {
        return mHolder;
    }

    @NonNull
    public static ItemArticleMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes on DataBindingUtil's default component, which is null unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemArticleMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding; with attachToRoot true, the
        // inflated row is also added to root.
        return ViewDataBinding.<ItemArticleMediaBinding>inflateInternal(inflater, R.layout.item_continue_watching_pager_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ItemArticleMediaBinding bind(@NonNull View view) {
        // The view is expected to be the root of item_continue_watching_pager_audio, because that
        // layout id tells the binder which binding class to build.
        return ((ItemArticleMediaBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_continue_watching_pager_audio));
    }
}
