/*
 * Wraps a video block inside a native article: one PlayerView, with the adapter's VideoHolder as
 * its variable. Only a three-argument inflate exists, and it always uses the default binding
 * component.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter.VideoHolder;
import org.pritetix.frd.R;

/**
 * Base for a video inside a native article (layout item_article_detail_media_video): the player
 * view, with its title, play and pause controls. Bound to the NativeArticleAdapter.VideoHolder.
 */
public abstract class ArticleDetailMediaVideoBinding extends ViewDataBinding {

    public final PlayerView playerView;

    /**
     * Named viewModel rather than mViewModel as in the sibling bindings, so a subclass setter must
     * write this exact field for getViewModel to return it.
     */
    @Nullable
    protected VideoHolder viewModel;

    protected ArticleDetailMediaVideoBinding(Object bindingComponent, View root, int localFieldCount, PlayerView playerView) {
        super(bindingComponent, root, localFieldCount);
        this.playerView = playerView;
    }

    /**
     * Accepts null, so readers of getViewModel must handle a missing holder.
     */
    public abstract void setViewModel(@Nullable VideoHolder viewModel);

    @Nullable
    public VideoHolder getViewModel() {
        return viewModel;
    }

    @NonNull
    public static ArticleDetailMediaVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil's default component is null unless one was set globally.
        return ViewDataBinding.<ArticleDetailMediaVideoBinding>inflateInternal(inflater, R.layout.item_article_detail_media_video, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
