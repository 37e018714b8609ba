/*
 * Flattens a list of category and article pairs into one row list for a RecyclerView. Each
 * category that has articles becomes a header row followed by at most spanCount article rows, and
 * one empty row always closes the list. The rows list is rebuilt whenever the data or the span
 * count changes, and every adapter callback reads positions from it: view type, ids, binding and
 * the sticky-header queries. StickyHeaderDecoration uses the header methods to find the header
 * above a position, choose its layout and bind it; header and empty rows take the full width in a
 * staggered grid.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.databinding.ItemMyNewsSectionHeaderViewBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.utils.AppUtils;
import org.pritetix.bookmark.ArticleViewModel;
import org.pritetix.bookmark.CategoryViewHolder;
import org.pritetix.bookmark.ListItemActions;
import org.pritetix.bookmark.StickyHeaderDecoration;

public class CategorizedArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter {
    /**
     * Flat row model derived from categorizedArticles; its indexes are adapter positions.
     */
    private List<ListItem> rows;
    /**
     * Kept so that setSpanCount can rebuild the rows without being given new data.
     */
    private List<Pair<Category, List<Article>>> categorizedArticles;
    private ListItemActions clickListener;
    private CategoryViewHolder.CategoryClickListener headerListener;
    private int viewMode;
    /**
     * Largest number of article rows shown per category, never below 2.
     */
    private int spanCount;

    public CategorizedArticleAdapter(List<Pair<Category, List<Article>>> categorizedArticles, ListItemActions actions, CategoryViewHolder.CategoryClickListener headerListener, int viewMode, int spanCount) {
        this.categorizedArticles = categorizedArticles;
        this.rows = new ArrayList<>();
        this.viewMode = viewMode;
        this.clickListener = actions;
        this.headerListener = headerListener;
        // Clamp example: a span count of 0 or 1 becomes 2, so each category still shows up to two
        // articles.
        this.spanCount = Math.max(spanCount, 2);
        setHasStableIds(false);
        // Without this call rows would stay empty and getItemCount would return 0 until the first
        // setter call.
        updateRows(categorizedArticles);
    }

    /**
     * Example with spanCount 3 and pairs (A, [a1..a5]), (B, []), (C, [c1]): the result is header
     * A, a1, a2, a3, header C, c1, empty row. Pairs with a null or empty list are skipped. A pair
     * with a null category adds its articles without a header. Empty input gives only the empty
     * row.
     */
    private List<ListItem> buildRows(List<Pair<Category, List<Article>>> categorizedArticles) {
        List<ListItem> noItemTypes = new ArrayList<>();
        for (Pair<Category, List<Article>> pair : categorizedArticles) {
            if (pair.second == null || pair.second.size() <= 0) {
                continue;
            }
            if (pair.first != null && pair.second.size() > 0) {
                noItemTypes.add(new ListItem(R.layout.item_my_news_section_header, pair.first));
            }
            for (int i = 0; i < Math.min(pair.second.size(), spanCount); i++) {
                noItemTypes.add(new ListItem(R.layout.item_my_news, pair.second.get(i), false));
            }
        }

        // Added unconditionally, so the list is never empty even when no category has articles.
        noItemTypes.add(new ListItem(R.layout.item_empty));

        return noItemTypes;
    }

    /**
     * Replaces the whole list and signals a full refresh; no per-item change events are computed.
     */
    private void updateRows(List<Pair<Category, List<Article>>> categorizedArticles) {
        this.rows.clear();
        this.rows.addAll(buildRows(categorizedArticles));
        notifyDataSetChanged();
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Only section header rows count as headers; article and empty rows return false.
        return R.layout.item_my_news_section_header == rows.get(itemPosition).getLayoutId();
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // The decoration passes a position from getHeaderPositionFor, which can fall back to a row
        // without a category; such a row gets the empty layout.
        return rows.get(headerPosition).getCategory() != null ? R.layout.item_my_news_section_header_view : R.layout.item_empty;
    }

    @Override
    public void onHeaderClick(int headerPosition) {
        // Acts only on real header rows that carry a category, and reports to the item actions
        // listener rather than headerListener.
        if (R.layout.item_my_news_section_header == rows.get(headerPosition).getLayoutId()) {
            Category category = rows.get(headerPosition).getCategory();
            if (category != null && clickListener != null) {
                clickListener.onCategoryClick(category);
            }
        }
    }

    @Override
    public void bindHeader(View headerView, int headerPosition) {
        final ListItem item = rows.get(headerPosition);
        if (item != null && item.getCategory() != null) {
            // Binds the decoration's header view through data binding; the layout direction is
            // forced to RTL only when AppUtils reports an RTL locale.
            ItemMyNewsSectionHeaderViewBinding headerViewBinding = (ItemMyNewsSectionHeaderViewBinding) DataBindingUtil.bind(headerView);
            headerViewBinding.sectionTitle.setText(item.getCategory().getName());
            if (AppUtils.isRtlLocale()) {
                headerViewBinding.header.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            headerView.setVisibility(View.VISIBLE);
        } else {
            // Rows without a category, such as an article row reached by the fallback to position
            // 0, hide the sticky header.
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the article or the category, and the empty row yields 0. Stable ids
        // are turned off in the constructor.
        int id = 0;
        ListItem item = rows.get(position);
        switch (item.getLayoutId()) {
            case R.layout.item_my_news:
                id = item.getArticle().getId();
                break;
            case R.layout.item_my_news_section_header:
                id = item.getCategory().getId();
                break;
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout resource ids double as view types, so onCreateViewHolder switches on the same
        // constants.
        return rows.get(position).getLayoutId();
    }

    @Override
    public int getHeaderPositionFor(int itemPosition) {
        // Walks upward to the nearest header row. Example: for rows header A, a1, a2, header C,
        // c1, position 4 returns 3 and position 2 returns 0. If no header lies above, the result
        // is 0.
        while (!isHeader(itemPosition)) {
            itemPosition--;
            if (itemPosition < 0) {
                itemPosition = 0;
                break;
            }
        }
        return itemPosition;
    }

    @Override
    public boolean isSticky(int position) {
        // Every position reports itself as sticky.
        return true;
    }

    /**
     * The given list is stored as is and the rows are rebuilt from it.
     */
    public void setCategorizedArticles(List<Pair<Category, List<Article>>> categorizedArticles) {
        this.categorizedArticles = categorizedArticles;
        updateRows(categorizedArticles);
    }

    public void setSpanCount(int spanCount) {
        // Same clamp as in the constructor; the rows are rebuilt because the number of articles
        // per category depends on spanCount.
        this.spanCount = Math.max(spanCount, 2);
        if (this.categorizedArticles != null) {
            updateRows(this.categorizedArticles);
        }
    }

    @Override
    public int getHeaderResId() {
        return R.id.sticky_header_layout;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = rows.get(position);
        // Each holder was created by onCreateViewHolder for the same layout constant, so the casts
        // match the row type.
        switch (item.getLayoutId()) {
            case R.layout.item_my_news:
                ((ArticleViewModel) holder).bind(item.getArticle(), false);
                break;
            case R.layout.item_my_news_section_header:
                ((CategoryViewHolder) holder).bind(item.getCategory(), true);
                // falls through: section headers span the full width as well
            case R.layout.item_empty:
                // Only StaggeredGridLayoutManager supplies full-span params; under any other
                // layout manager this step does nothing.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case R.layout.item_my_news_section_header:
                viewHolder = CategoryViewHolder.createView(LayoutInflater.from(parent.getContext()), parent, headerListener);
                break;
            case R.layout.item_my_news:
                viewHolder = ArticleViewModel.createView(LayoutInflater.from(parent.getContext()), parent, clickListener, viewMode);
                break;
            case R.layout.item_empty:
                viewHolder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * One row: the layout id selects the view type, with a category for header rows or an article
     * for article rows; fields the row does not use stay null.
     */
    class ListItem {
        private int layoutId;
        private Category category;
        private Article article;

        ListItem(int layoutId) {
            this.layoutId = layoutId;
        }

        ListItem(int layoutId, Category category) {
            this.layoutId = layoutId;
            this.category = category;
        }

        ListItem(int layoutId, Article article, boolean selected) {
            this.article = article;
            this.layoutId = layoutId;
        }

        public Article getArticle() {
            return article;
        }

        public Category getCategory() {
            return category;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }
}
