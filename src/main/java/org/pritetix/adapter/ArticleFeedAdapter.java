/*
 * Shows articles in a RecyclerView as a header row, one row per article and a trailing empty row,
 * where each row's view type is its layout resource id. The row list is rebuilt from scratch on
 * construction and on every setArticles call, and then the whole data set is refreshed. Under a
 * StaggeredGridLayoutManager the header and empty rows are stretched across all columns. Article
 * rows use FeedArticleViewHolder, which copies article fields into observable fields bound to the
 * item layout and forwards clicks to the ArticleActionListener given to the adapter.
 */
package org.pritetix.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.databinding.ItemUgcArticleBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;
import org.pritetix.bookmark.BaseItemViewModel;

public class ArticleFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArticleActionListener listener;
  /**
   * Rows in display order. refreshItems clears and refills this same list instance, so the header
   * is always at position 0 and the empty row is always last.
   */
  private List<FeedItem>        items;

  /**
   * One row: either a layout-only row (header or empty) with no article, or an article row whose
   * view type is fixed to the article layout.
   */
  class FeedItem {
    private int viewType;
    private Article article;

    public Article getArticle() {
      return article;
    }

    public int getViewType() {
      return viewType;
    }

    FeedItem(int viewType) {
      this.viewType = viewType;
    }

    public FeedItem(Article article) {
      this.article = article;
      this.viewType = R.layout.item_ugc_article;
    }
  }

  public ArticleFeedAdapter(List<Article> articles, ArticleActionListener listener) {
    super();
    this.listener = listener;
    this.items = new ArrayList<>();
    // Builds the first rows. An empty article list still gives two rows, the header and the empty
    // row.
    refreshItems(articles);
  }

  // Header first, then one item per article, then a trailing empty item
  private List<FeedItem> buildItems(List<Article> articles) {
    List<FeedItem> items = new ArrayList<>();
    items.add(new FeedItem(R.layout.item_ugc_header));
    for (Article a : articles) {
      items.add(new FeedItem(a));
    }
    items.add(new FeedItem(R.layout.item_empty));
    return items;
  }

  private void refreshItems(List<Article> articles) {
    items.clear();
    items.addAll(buildItems(articles));
    // Every row is rebuilt, so the whole set is invalidated. With 3 articles the count becomes 5:
    // header, 3 articles, empty.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  public void setArticles(List<Article> articles) {
    refreshItems(articles);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FeedItem item = items.get(position);
    switch (item.getViewType()) {
      case R.layout.item_ugc_header:
      case R.layout.item_empty:
        // Header and empty rows span the full width of a staggered grid. Under any other layout
        // manager their params are left unchanged.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)
          ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
        break;
      case R.layout.item_ugc_article:
        FeedArticleViewHolder viewHolder = (FeedArticleViewHolder)holder;
        // Rows in this feed are never bound as selected.
        viewHolder.bind(item.getArticle(), false);
        break;
      default:
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case R.layout.item_ugc_header:
        holder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ugc_header, parent, false));
        break;
      case R.layout.item_ugc_article:
        // The adapter's listener is handed to each article holder, which calls it from its click
        // actions.
        holder = FeedArticleViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
        break;
      case R.layout.item_empty:
        holder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
    }
    return holder;
  }

  public interface ArticleActionListener {
    public void onBookmarkClick(Article article);

    public void onArticleClick(Article article);
  }


  /**
   * The holder is also the data-binding view model of the article row. State fields other than
   * title2 and article are inherited from BaseItemViewModel.
   */
  public static class FeedArticleViewHolder extends BaseItemViewModel {

    private final ItemUgcArticleBinding binding;
    public final  ObservableField<String>  title2  = new ObservableField<>();
    public final  ObservableField<Article> article = new ObservableField<>();

    private final ArticleActionListener listener;

    private FeedArticleViewHolder(ItemUgcArticleBinding binding, ArticleActionListener listener) {
      super(binding.getRoot());

      this.listener = listener;

      this.binding = binding;

      // Flags start false until bind fills them from a real article.
      bookmarked.set(false);
      isVideo.set(false);
      isPhotoGallery.set(false);
      expanded.set(false);
      binding.setViewModel(this);
    }

    static FeedArticleViewHolder create(LayoutInflater inflater, ViewGroup parent, ArticleActionListener listener) {
      final ItemUgcArticleBinding binding = ItemUgcArticleBinding.inflate(inflater, parent, false);
      return new FeedArticleViewHolder(binding, listener);
    }

    @Override
    public void onPrimaryAction() {
      listener.onArticleClick(article.get());
    }

    @Override
    public void onSecondaryAction() {
      // The listener is told first. Then the local bookmarked flag is flipped so the row changes
      // without a rebind, and the next bind reloads it from BookmarkRepository.
      listener.onBookmarkClick(article.get());
      
      bookmarked.set(!bookmarked.get());
    }

    @Override
    public void onCategoryAction() {
    }

    /**
     * Overwrites every observable field, clearing title2 and imageUrl when the article has no
     * author or image. A recycled holder therefore never keeps the previous article's values.
     */
    void bind(@NonNull Article article, boolean selected) {
      binding.getRoot().setVisibility(View.VISIBLE);
      this.article.set(article);
      categoryTitle.set(article.getCategoryTitle());
      pubDate.set(article.getPubDate().getTime());
      title.set(article.getTitle());
      String author = AppUtils.getAuthorName(article.getMainAuthor());
      if (!TextUtils.isEmpty(author)) {
        // The author line is the author_prefix string formatted with the name. A null or empty
        // name clears the line.
        title2.set(AppContextHolder.getContext().getString(R.string.author_prefix, author));
      } else {
        title2.set(null);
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
