/*
 * Lists search result articles followed by one trailing empty row, with stable ids taken from
 * article ids. Each article row is a SearchViewHolder that copies the article into observable
 * fields for data binding and forwards article, bookmark and category taps to the SearchListener.
 * setArticles replaces the contents of the list the adapter was given and refreshes everything.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.databinding.ItemSearchBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.bookmark.BaseItemViewModel;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setArticles fills this list in place, so the caller's list must be mutable and is shared
     * with the adapter.
     */
    private List<Article> articles;
    private SearchListener listener;

    public SearchResultAdapter(List<Article> articles, SearchListener listener) {
        this.articles = articles;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Plus one for the trailing empty row.
        return articles.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        if (position < articles.size()) {
            return articles.get(position).getId();
        }
        // The trailing empty row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < articles.size()) {
            return R.layout.item_search;
        }
        return R.layout.item_empty;
    }

    public void setArticles(List<Article> articles) {
        // Copies the new contents into the existing list instead of keeping the argument.
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == R.layout.item_search) {
            // True only for the final article row. Example: with 5 articles, position 4 gives 5 >=
            // 5.
            boolean last = position + 1 >= articles.size();
            ((SearchViewHolder) holder).bind(articles.get(position), last);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case R.layout.item_search:
                viewHolder = SearchViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
                break;
            case R.layout.item_empty:
                viewHolder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }
        return viewHolder;
    }

    public interface SearchListener {
        void onArticleClick(Article article);

        void onCategoryClick(Category category);

        void onBookmarkClick(Article article);
    }

    public static class SearchViewHolder extends BaseItemViewModel {
        public final ObservableField<Article> article = new ObservableField<>();
        private ItemSearchBinding binding;
        private SearchListener listener;

        private SearchViewHolder(ItemSearchBinding binding, SearchListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            // The observable flags start false until bind sets them from an article.
            this.bookmarked.set(false);
            this.selected.set(false);
            this.isVideo.set(false);
            this.expanded.set(false);
            this.binding.setViewModel(this);
        }

        static SearchViewHolder create(LayoutInflater inflater, ViewGroup parent, SearchListener listener) {
            ItemSearchBinding binding = ItemSearchBinding.inflate(inflater, parent, false);
            return new SearchViewHolder(binding, listener);
        }

        @Override
        public void onPrimaryAction() {
            listener.onArticleClick(article.get());
        }

        @Override
        public void onSecondaryAction() {
            listener.onBookmarkClick(article.get());
            // Flips the local flag right after notifying the listener, so the icon changes without
            // a rebind; the next bind reads the state from BookmarkRepository again.
            this.bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryAction() {
            // Builds a Category from the article's own category id, title and service instead of
            // looking one up.
            listener.onCategoryClick(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }

        void bind(Article article, boolean lastOne) {
            // The selected flag carries the last-row marker here.
            this.selected.set(lastOne);
            this.binding.getRoot().setVisibility(View.VISIBLE);
            this.article.set(article);
            this.categoryTitle.set(article.getCategoryTitle());
            // getPubDate() must be non-null for any bound article.
            this.pubDate.set(article.getPubDate().getTime());
            this.title.set(article.getTitle());
            this.bookmarked.set(BookmarkRepository.isArticleBookmarked(article));
            // Expanded is true only when the article has a non-empty category title.
            if (article.getCategoryTitle() == null || article.getCategoryTitle().isEmpty()) {
                this.expanded.set(false);
            } else {
                this.expanded.set(true);
            }
            this.isVideo.set(article.isVideo());
            this.isPhotoGallery.set(article.isPhotoGallery());
            if (article.getImage() != null) {
                this.imageUrl.set(article.getImage());
            } else {
                this.imageUrl.set(null);
            }
        }
    }
}
