/*
 * Wraps the audio row at the head of a native article: a title text view, an ExoPlayer PlayerView,
 * and one variable, the adapter's AudioHolder. The static inflate and bind methods build the
 * binding from item_article_detail_header_audio, with or without a parent and a binding component.
 * setViewModel, implemented by a subclass, then supplies the holder, and getViewModel returns it
 * from then on.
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
 * Views of the audio at the head of a native article (layout item_article_detail_header_audio): its
 * title and the player with its controls. Bound to the NativeArticleAdapter.AudioHolder.
 */
public abstract class ArticleDetailHeaderAudioBinding extends ViewDataBinding {
    public final TextView mediaTitle;
    /**
     * Nothing here sets a player on this view, so any playback it shows depends on code outside
     * this class.
     */
    public final PlayerView playerView;

    /**
     * Null until a subclass setter writes it. getViewModel reads it directly.
     */
    protected AudioHolder mViewModel;

    protected ArticleDetailHeaderAudioBinding(Object bindingComponent, View root, int localFieldCount, TextView mediaTitle, PlayerView playerView) {
        super(bindingComponent, root, localFieldCount);
        this.mediaTitle = mediaTitle;
        this.playerView = playerView;
    }

    public abstract void setViewModel(@Nullable AudioHolder viewModel);

    @Nullable
    public AudioHolder getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ArticleDetailHeaderAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set globally.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ArticleDetailHeaderAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here. attachToRoot adds the row to root only when root is
        // non-null.
        return ViewDataBinding.<ArticleDetailHeaderAudioBinding>inflateInternal(inflater, R.layout.item_article_detail_header_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailHeaderAudioBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the row comes back detached and without parent layout params.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailHeaderAudioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailHeaderAudioBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an item_article_detail_header_audio layout for the cast to
        // hold.
        return (ArticleDetailHeaderAudioBinding) bind(component, view, R.layout.item_article_detail_header_audio);
    }
}
