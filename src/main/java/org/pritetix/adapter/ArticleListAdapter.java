/*
 * Shows a fixed list of articles in a RecyclerView, one row per article, through a data-binding
 * layout whose view model is the holder itself. The adapter creates each holder with the shared
 * listener. On bind, the holder copies the article's fields into the observable fields it
 * inherits, and its click callbacks pass the current article to the listener. Bookmark state is
 * read from BookmarkRepository on bind and flipped locally on each bookmark click.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.databinding.ItemArticleBinding;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.bookmark.BaseItemViewModel;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FeedAdapter.FeedActionListener listener;
    /**
     * The constructor stores the caller's list by reference, so changes made to it elsewhere
     * appear only after the caller notifies the adapter.
     */
    private List<Article> articles;

    public ArticleListAdapter(List<Article> articles, FeedAdapter.FeedActionListener listener) {
        this.articles = articles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ArticleViewHolder; any other
        // holder type reaching here would throw ClassCastException.
        ArticleViewHolder vh = (ArticleViewHolder) holder;
        Article article = articles.get(position);

        vh.bind(article);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ArticleViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
    }

    /**
     * Serves as both the RecyclerView holder and the binding's view model, so layout expressions
     * read the observable fields set in bind and call the action methods below.
     */
    public static class ArticleViewHolder extends BaseItemViewModel {
        public final ObservableField<Article> article = new ObservableField<>();
        private ItemArticleBinding binding;
        private FeedAdapter.FeedActionListener listener;

        private ArticleViewHolder(ItemArticleBinding binding, FeedAdapter.FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            // Every flag starts false so the layout has defined values before the first bind,
            // which later sets each of them again.
            bookmarked.set(false);
            selected.set(false);
            isVideo.set(false);
            isPhotoGallery.set(false);
            expanded.set(false);
            binding.setViewModel(this);
        }

        static ArticleViewHolder create(LayoutInflater inflater, ViewGroup parent, FeedAdapter.FeedActionListener listener) {
            ItemArticleBinding binding = ItemArticleBinding.inflate(inflater, parent, false);
            return new ArticleViewHolder(binding, listener);
        }

        @Override
        public void onPrimaryAction() {
            // article.get() is the article from the most recent bind; before any bind it is null,
            // and the listener receives null.
            listener.onArticleClicked(article.get());
        }

        @Override
        public void onSecondaryAction() {
            listener.onBookmarkClicked(article.get());
            // The listener is called first, then the icon state is toggled locally without
            // rereading the repository; the next bind resyncs it from BookmarkRepository.
            bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryAction() {
            // Builds a new Category from the bound article's category id, title and service on
            // every click.
            listener.onCategorySelected(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }

        void bind(Article article) {
            // Forces the root visible on every bind so a recycled view never keeps an earlier
            // visibility.
            binding.getRoot().setVisibility(View.VISIBLE);
            this.article.set(article);

            categoryTitle.set(article.getCategoryTitle());
            // getPubDate() must be non-null; the stored value is epoch milliseconds from
            // Date.getTime().
            pubDate.set(article.getPubDate().getTime());
            title.set(article.getTitle());
            bookmarked.set(BookmarkRepository.isArticleBookmarked(article));
            visible.set(true);
            // Every bound row is expanded, although the constructor defaults expanded to false.
            expanded.set(true);
            isVideo.set(article.isVideo());
            isPhotoGallery.set(article.isPhotoGallery());

            // When the article has no image, imageUrl is cleared.
            if (article.getImage() != null) {
                imageUrl.set(article.getImage());
            } else {
                imageUrl.set(null);
            }
        }
    }
}
