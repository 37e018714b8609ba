/*
 * Wraps an audio block inside a native article: a title, an ExoPlayer PlayerView, and the
 * adapter's AudioHolder as its one variable. It has the same field types and holder type as the
 * header audio binding but inflates item_article_detail_media_audio, so the two bindings cannot be
 * swapped for each other. Callers create it through the static methods, then call the abstract
 * setViewModel.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter.AudioHolder;
import org.pritetix.frd.R;

/**
 * Views of an audio inside a native article (layout item_article_detail_media_audio): its title and
 * the player with its controls. Bound to the NativeArticleAdapter.AudioHolder.
 */
public abstract class ArticleDetailMediaAudioBinding extends ViewDataBinding {
    public final TextView mediaTitle;
    /**
     * This class never sets a player on the view, so whatever it plays comes from code outside
     * this class.
     */
    public final PlayerView playerView;

    /**
     * Stays null until a subclass setter writes it.
     */
    protected AudioHolder mViewModel;

    protected ArticleDetailMediaAudioBinding(Object bindingComponent, View root, int localFieldCount, TextView mediaTitle, PlayerView playerView) {
        super(bindingComponent, root, localFieldCount);
        this.mediaTitle = mediaTitle;
        this.playerView = playerView;
    }

    /**
     * Accepts null, so readers of getViewModel must allow for no holder.
     */
    public abstract void setViewModel(@Nullable AudioHolder viewModel);

    @Nullable
    public AudioHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticleDetailMediaAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleDetailMediaAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here. The block is added to root only when attachToRoot is
        // true and root is non-null.
        return ViewDataBinding.<ArticleDetailMediaAudioBinding>inflateInternal(inflater, R.layout.item_article_detail_media_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailMediaAudioBinding inflate(@NonNull LayoutInflater inflater) {
        // The block comes back detached, without parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailMediaAudioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailMediaAudioBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of item_article_detail_media_audio for this cast to hold.
        return (ArticleDetailMediaAudioBinding) bind(component, view, R.layout.item_article_detail_media_audio);
    }
}
