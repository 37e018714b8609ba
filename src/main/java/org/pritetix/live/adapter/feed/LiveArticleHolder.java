/*
 * Article row for the live feed, bound through LiveArticleBinding. It is never highlighted, and a
 * click reports the article rather than opening media.
 */
package org.pritetix.live.adapter.feed;

import org.pritetix.databinding.LiveArticleBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;
import org.pritetix.model.entity.Article;

public class LiveArticleHolder extends BaseItemHolder {

    public LiveArticleHolder(LiveArticleBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }

    /**
     * Ignores the caller's highlighted flag and always binds with false.
     */
    @Override
    public void bindArticle(Article article, boolean highlighted) {
        super.bindArticle(article, false);
    }

    @Override
    public void onItemClick() {
        // Reports the bound article; the inherited media field is not used for clicks here.
        listener.onArticleClicked(article.get());
    }

    /**
     * Same effect as bindArticle here, available without a highlight argument.
     */
    public void bindArticleUnhighlighted(Article article) {
        super.bindArticle(article, false);
    }
}
