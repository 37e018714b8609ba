/*
 * Abstract binding base for the article-detail video header that exposes its PlayerView; inflate
 * loads item_article_detail_header_video through ViewDataBinding.inflateInternal, and a subclass
 * implements setViewModel to take a VideoHolder.
 */
package org.pritetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter.VideoHolder;
import org.pritetix.frd.R;

public abstract class ArticleDetailHeaderVideoBinding extends ViewDataBinding {

    /**
     * Final and set by the constructor, so the same PlayerView instance is returned for the
     * binding's whole life.
     */
    public final PlayerView playerView;

    /**
     * Nothing here assigns it; it stays null unless a subclass stores the holder.
     */
    protected VideoHolder viewModel;

    protected ArticleDetailHeaderVideoBinding(final Object _bindingComponent, final View _root, final int _localFieldCount, final PlayerView playerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerView = playerView;
    }

    public static ArticleDetailHeaderVideoBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Overload taking an explicit binding component; the cast throws ClassCastException if the
     * layout's binding is another class.
     */
    @Deprecated
    public static ArticleDetailHeaderVideoBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        return (ArticleDetailHeaderVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_article_detail_header_video, root, attachToRoot, bindingComponent);
    }

    public abstract void setViewModel(final VideoHolder viewModel);
}
