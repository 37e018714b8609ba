/*
 * Feeds a RecyclerView from its own copy of an article list, with one ArticlePagerViewHolder per
 * article and the last article bound as selected. Each holder is the data-binding view model of
 * its row: it fills observable fields from the article and passes article, bookmark and category
 * clicks to the FeedActionListener. The fullWidth flag given to the adapter reaches every holder,
 * and when it is set it fixes the article container width to a dimension resource.
 */
package org.pritetix.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.adapter.FeedAdapter.FeedActionListener;
import org.pritetix.databinding.ArticlePagerItemBinding;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.bookmark.BaseItemViewModel;

public class ArticlePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Article>  articles;
    private FeedActionListener listener;
    private boolean fullWidth;

    public ArticlePagerAdapter(List<Article> articles, FeedActionListener listener, boolean fullWidth) {
        // Copies the list, so the caller's list is not the one read for rows. updateArticles
        // replaces the contents of this copy.
        this.articles = new ArrayList<>(articles);
        this.listener = listener;
        this.fullWidth = fullWidth;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void updateArticles(List<Article> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       ArticlePagerViewHolder pagerViewHolder = (ArticlePagerViewHolder)holder;
       // Only the last position is bound as selected. With 5 articles, only position 4 gets true.
       pagerViewHolder.bind(articles.get(position), position == articles.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row gets the same kind of holder.
        return ArticlePagerViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener, fullWidth);
    }

    public static class ArticlePagerViewHolder extends BaseItemViewModel {

        private final ArticlePagerItemBinding binding;
        public final  ObservableField<String>  title3  = new ObservableField<>();
        public final  ObservableField<Article> article = new ObservableField<>();

        private final FeedActionListener listener;
        public final ObservableBoolean fullWidth = new ObservableBoolean();

        private ArticlePagerViewHolder(ArticlePagerItemBinding binding, FeedActionListener listener, boolean fullWidth) {
            super(binding.getRoot());

            this.listener = listener;

            this.binding = binding;

            bookmarked.set(false);
            selected.set(false);
            isVideo.set(false);
            isPhotoGallery.set(false);
            expanded.set(false);
            // Kept observable so the layout can read it as well as the code below.
            this.fullWidth.set(fullWidth);
            binding.setViewModel(this);

            // The width is set on the container's layout params once, at creation, so it applies
            // to every article this holder later shows.
            if (fullWidth)
                binding.articleContainer.getLayoutParams().width = AppContextHolder.getDimensionPixelSize(R.dimen.item_article_min_width);
        }

        static ArticlePagerViewHolder create(LayoutInflater inflater, ViewGroup parent,
                                             FeedActionListener listener, boolean fullWidth) {
            final ArticlePagerItemBinding binding = ArticlePagerItemBinding.inflate(inflater, parent, false);
            return new ArticlePagerViewHolder(binding, listener, fullWidth);
        }

        @Override
        public void onPrimaryAction() {
            listener.onArticleClicked(article.get());
        }

        @Override
        public void onSecondaryAction() {
            listener.onBookmarkClicked(article.get());

            // Flips the local flag after notifying the listener. The next bind reloads it from
            // BookmarkRepository.
            bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryAction() {
            // Builds a new Category from the article's category id, title and service instead of
            // looking one up.
            listener.onCategorySelected(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }

        /**
         * Overwrites every observable field, so a recycled holder keeps nothing from its previous
         * article. The selected argument sets this.selected.
         */
        void bind(@NonNull Article article, boolean selected) {
            binding.getRoot().setVisibility(View.VISIBLE);
            this.article.set(article);
            categoryTitle.set(article.getCategoryTitle());
            pubDate.set(article.getPubDate().getTime());
            title.set(article.getTitle());
            String author = AppUtils.getAuthorName(article.getMainAuthor());
            if (!TextUtils.isEmpty(author)) {
                // The author line is author_prefix formatted with the name. It is cleared when the
                // name is null or empty.
                title3.set(AppContextHolder.getContext().getString(R.string.author_prefix, author));
            } else {
                title3.set(null);
            }
            bookmarked.set(BookmarkRepository.isArticleBookmarked(article));
            visible.set(true);
            expanded.set(true);
            isVideo.set(article.isVideo());
            isPhotoGallery.set(article.isPhotoGallery());
            if (article.getImage() != null)
                imageUrl.set(article.getImage());
            else
                imageUrl.set(null);
            this.selected.set(selected);
        }
        
    }


}
