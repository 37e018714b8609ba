/*
 * Holds the articles for one RecyclerView section, each wrapped in an ArticleItem that fixes the
 * blog feed layout, binds its article and builds its holder. SectionAdapter drives the adapter
 * calls and reads each item's getItemCount as its stable id, which here is the article id.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.feed.ViewTypeDelegate;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;

public class ArticleAdapter extends SectionAdapter<ArticleAdapter.ArticleItem> {

    public ArticleAdapter(final List<ArticleItem> items, final LiveWidgetAdapter.LiveItemListener listener) {
        super(items, listener);
    }

    @Override
    public void setItems(final List<ArticleItem> items) {
        // The caller's list is copied into the adapter's own list rather than kept, then every row
        // is redrawn.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public static class ArticleItem extends ViewTypeDelegate {
        private Article article;

        public ArticleItem(final Article article) {
            super(R.layout.item_live_feed_blog);
            this.article = article;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            ((BaseItemHolder) holder).bindArticle(article, false);
        }

        @Override
        public int getItemCount() {
            // SectionAdapter.getItemId returns this as the stable id, so two items with the same
            // article id share one id.
            return this.article.getId();
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Uses the static listener in SectionAdapter, which holds the one passed to the most
            // recently built section adapter.
            return ViewHolderFactory.createScheduledFeedHolder(inflater, parent, SectionAdapter.listener);
        }
    }
}
