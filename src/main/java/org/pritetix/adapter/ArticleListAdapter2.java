/*
 * Turns a list of category and article pairs into one flat list of rows for a RecyclerView: one
 * item_my_news row per article, capped at maxArticles per category, then a single item_empty row
 * at the end. Each row's layout resource id also serves as its view type, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder all switch on the same values. setCategories rebuilds
 * the rows and refreshes the whole list.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.bookmark.ArticleViewModel;
import org.pritetix.bookmark.ListItemActions;

public class ArticleListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ListItemActions callbacks;

    /**
     * The pair list last given to the constructor or setCategories; positions are served from
     * rows, not from this list.
     */
    private List<Pair<Category, List<Article>>> categories;

    /**
     * Flat list that every adapter position indexes into; updateRows refills this same list object
     * rather than replacing it.
     */
    private List<Row> rows;

    private int spanCount;

    /**
     * Per-category cap on article rows; the four-argument constructor never lets it fall below 2.
     */
    private int maxArticles;

    public ArticleListAdapter2(List<Pair<Category, List<Article>>> categories, ListItemActions callbacks, int spanCount) {
        // Passes 99999999 as the cap, so in practice every article of each category gets a row.
        this(categories, callbacks, spanCount, 99999999);
    }

    private List<Row> buildRows(List<Pair<Category, List<Article>>> categories) {
        List<Row> rows = new ArrayList<>();
        for (Pair<Category, List<Article>> entry : categories) {
            // Categories whose article list is null or empty add no rows at all.
            if (entry.second != null && entry.second.size() > 0) {
                if (entry.second.size() > 0) {
                    // Example: a category with 5 articles and maxArticles 3 gives rows for its
                    // first 3 articles only; with maxArticles 10 all 5 are shown.
                    int articles = Math.min(entry.second.size(), maxArticles);
                    for (int i = 0; i < articles; i++) {
                        rows.add(new Row(R.layout.item_my_news, entry.second.get(i), false));
                    }
                }
            }
        }
        // Trailing empty row, laid out across the full span.
        rows.add(new Row(R.layout.item_empty));
        // Example: two categories holding 2 and 0 articles give 3 rows, the 2 article rows then
        // the empty row; an empty category list still gives the single empty row.
        return rows;
    }

    private void updateRows(List<Pair<Category, List<Article>>> categories) {
        rows.clear();
        rows.addAll(buildRows(categories));
        // The whole list is rebuilt, so a full data change is reported; with stable ids the view
        // can still match unchanged article rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        // Article rows use the article's id as a stable id; the trailing empty row always reports
        // 0.
        Row row = rows.get(position);
        if (row.getViewType() == R.layout.item_my_news) {
            return row.getArticle().getId();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    public void setCategories(List<Pair<Category, List<Article>>> categories) {
        this.categories = categories;
        updateRows(categories);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Row row = rows.get(position);
        switch (row.getViewType()) {
            case R.layout.item_my_news:
                ((ArticleViewModel) holder).bind(row.getArticle(), false);
                break;
            case R.layout.item_empty:
                // In a staggered grid the empty row is made full-span so it takes the whole width
                // below the last column; other layout managers leave its params untouched.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.item_my_news:
                return ArticleViewModel.createView(LayoutInflater.from(parent.getContext()), parent, callbacks, spanCount);
            case R.layout.item_empty:
                return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
        }
        return null;
    }

    public ArticleListAdapter2(List<Pair<Category, List<Article>>> categories, ListItemActions callbacks, int spanCount, int maxArticles) {
        this.categories = categories;
        this.rows = new ArrayList<>();
        this.spanCount = spanCount;
        this.callbacks = callbacks;
        // Example: a cap of 0 or 1 becomes 2, while 5 stays 5.
        this.maxArticles = Math.max(maxArticles, 2);
        // Stable ids are turned on before any observer can attach, which RecyclerView requires for
        // this call.
        setHasStableIds(true);
        // Builds the initial rows; maxArticles must already be set, because buildRows reads it.
        updateRows(categories);
    }

    /**
     * One adapter position: its layout id as view type, plus the article for item_my_news rows;
     * the empty row leaves article null.
     */
    class Row {
        private int viewType;

        private Article article;

        Row(int viewType) {
            this.viewType = viewType;
        }

        public Article getArticle() {
            return article;
        }

        public int getViewType() {
            return viewType;
        }

        Row(int viewType, Article article, boolean isFullWidth) {
            this.article = article;
            this.viewType = viewType;
        }
    }
}
