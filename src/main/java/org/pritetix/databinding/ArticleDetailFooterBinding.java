/*
 * Holds the footer row of a native article: its container, share button and player-space view. It
 * also has two variables, the footer holder and an observable flag for audio playback. Callers
 * create the binding through the static inflate or bind methods, then supply both variables
 * through abstract setters that a subclass implements. Until a setter stores a value, the matching
 * getter returns null, since this class never assigns either field.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import org.pritetix.adapter.NativeArticleAdapter.FooterHolder;
import org.pritetix.frd.R;

/**
 * Views of the end of a native article (layout item_article_detail_footer): the share button, which
 * the adapter labels. Bound to the NativeArticleAdapter.FooterHolder and to the flag telling
 * whether the article's audio plays (audioPlaying).
 */
public abstract class ArticleDetailFooterBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final Button shareButton;
    public final View playerSpace;

    protected FooterHolder mViewModel;
    /**
     * Stored as the ObservableBoolean instance, not its current value, so later changes to that
     * instance stay visible through getAudioPlaying.
     */
    protected ObservableBoolean mAudioPlaying;

    protected ArticleDetailFooterBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, Button shareButton, View playerSpace) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.shareButton = shareButton;
        this.playerSpace = playerSpace;
    }

    /**
     * Abstract, so how the holder reaches the views is decided only by the subclass
     * implementation.
     */
    public abstract void setViewModel(@Nullable FooterHolder viewModel);

    @Nullable
    public FooterHolder getViewModel() {
        return mViewModel;
    }

    /**
     * Accepts null, as the annotation shows, so readers of getAudioPlaying must allow for a
     * missing flag.
     */
    public abstract void setAudioPlaying(@Nullable ObservableBoolean audioPlaying);

    @Nullable
    public ObservableBoolean getAudioPlaying() {
        return mAudioPlaying;
    }

    @NonNull
    public static ArticleDetailFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate overload ends here. inflateInternal inflates item_article_detail_footer with
     * the given component, and when attachToRoot is true and root is non-null, it also adds the
     * result to root.
     */
    @NonNull
    public static ArticleDetailFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ArticleDetailFooterBinding>inflateInternal(inflater, R.layout.item_article_detail_footer, root, attachToRoot, component);
    }

    @NonNull
    public static ArticleDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: with no parent there are no parent layout params and nothing is
        // attached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailFooterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ArticleDetailFooterBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of an item_article_detail_footer layout.
        return (ArticleDetailFooterBinding) bind(component, view, R.layout.item_article_detail_footer);
    }
}
