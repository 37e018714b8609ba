/*
 * Binds one article row of a RecyclerView through ArticleItemBinding and turns its taps into
 * ListItemActions calls. createView inflates the layout and builds the holder. The constructor
 * resets the inherited flags and attaches the holder as the binding's view model. bind then copies
 * an article's fields into the observables each time the row is reused.
 */
package org.pritetix.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import org.pritetix.databinding.ArticleItemBinding;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.BookmarkRepository;

public class ArticleViewModel extends BaseItemViewModel {
    public final ObservableField<Article> article = new ObservableField<>();
    public final ObservableInt position = new ObservableInt();
    private ListItemActions presenter;
    private ArticleItemBinding binding;

    /**
     * Private, so holders come only from createView, which supplies an already inflated binding.
     */
    private ArticleViewModel(ArticleItemBinding binding, ListItemActions presenter, int position) {
        super(binding.getRoot());
        this.presenter = presenter;
        this.binding = binding;
        this.position.set(position);
        this.bookmarked.set(false);
        this.selected.set(false);
        this.isVideo.set(false);
        this.isPhotoGallery.set(false);
        this.expanded.set(false);
        this.binding.setViewModel(this);
    }

    public static ArticleViewModel createView(LayoutInflater inflater, ViewGroup parent, ListItemActions presenter, int position) {
        // Inflates without attaching to the parent, since RecyclerView adds the row view itself.
        ArticleItemBinding itemBinding = ArticleItemBinding.inflate(inflater, parent, false);
        return new ArticleViewModel(itemBinding, presenter, position);
    }

    @Override
    public void onPrimaryAction() {
        presenter.onArticleClick(article.get());
    }

    @Override
    public void onSecondaryAction() {
        presenter.onBookmarkToggle(article.get());
        // Flips the local bookmark flag after notifying the presenter, without waiting for a
        // result.
        bookmarked.set(!bookmarked.get());
    }

    @Override
    public void onCategoryAction() {
        // Builds a fresh Category from the article's category id, title and service instead of
        // looking one up.
        presenter.onCategoryClick(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
    }

    public void bind(Article article, boolean selected) {
        this.selected.set(selected);
        // Forces the root visible on every bind, whatever state a recycled row was left in.
        binding.getRoot().setVisibility(View.VISIBLE);

        this.article.set(article);
        this.categoryTitle.set(article.getCategoryTitle());

        // Stores the publication date as the long that Date.getTime() returns, in epoch
        // milliseconds.
        this.pubDate.set(article.getPubDate().getTime());
        this.title.set(article.getTitle());

        // Reads the bookmark state from BookmarkRepository again on every bind, so a change made
        // elsewhere shows once the row is rebound.
        this.bookmarked.set(BookmarkRepository.isArticleBookmarked(article));

        this.visible.set(true);

        this.isVideo.set(article.isVideo());
        this.isPhotoGallery.set(article.isPhotoGallery());

        // A null image clears imageUrl.
        if(article.getImage()!=null)
            this.imageUrl.set(article.getImage());
        else
            this.imageUrl.set(null);
    }
}
