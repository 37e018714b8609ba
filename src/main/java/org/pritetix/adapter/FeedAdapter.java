/*
 * Feeds a RecyclerView from a flat list of FeedItem rows. A subclass's buildItems builds the list,
 * and it is rebuilt whenever the categories or the span count change. A row's view type is usually
 * a layout resource id: onCreateViewHolder maps it to one of the nested holder classes or inflates
 * it directly, and onBindViewHolder pushes the row's article, video, category, text or live data
 * into that holder. The same list drives sticky headers through the StickyHeaderAdapter methods,
 * which treat section-header and live-widget rows as headers and walk backwards to find the header
 * for any row. A live row can later be inserted, restyled or removed through updateLiveWidget, and
 * a more-articles row expands its category in place through insertArticles.
 */
package org.pritetix.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.widget.ArticleWidgetHolder;
import org.pritetix.live.adapter.widget.LiveMediaHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.live.adapter.widget.LiveWidgetHolder;
import org.pritetix.databinding.AddCategoryItemBinding;
import org.pritetix.databinding.ItemArticleBinding;
import org.pritetix.databinding.ItemEditorsChoiceBinding;
import org.pritetix.databinding.ItemLatestNewscastBinding;
import org.pritetix.databinding.ItemMainArticleBinding;
import org.pritetix.databinding.ItemMoreArticlesBinding;
import org.pritetix.databinding.ItemMostPopularBinding;
import org.pritetix.databinding.ItemSectionHeaderNonClickableBinding;
import org.pritetix.databinding.ItemSectionHeaderViewBinding;
import org.pritetix.databinding.ItemUserGeneratedContentBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.GravitySnapHelper;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.AppUpdateRepository;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.bookmark.BaseItemViewModel;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.bookmark.StickyHeaderDecoration;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;

/**
 * Subclasses supply the row list and the live insert index. Stable ids, holder creation and
 * sticky-header queries all read the shared items list, so every change to items must be paired
 * with the matching notify call, or RecyclerView positions fall out of step with it.
 */
public abstract class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter {
    /**
     * Holds the last wrapper given to the constructor or setCategories. setSpanCount rebuilds from
     * it and skips the rebuild while it is null.
     */
    private CategoriesDataWrapper categoriesData;
    /**
     * Holds the most recently created carousel holder, captured in onCreateViewHolder.
     * updateLiveWidget and findHeaderTitleView reach its nested adapter and RecyclerView through
     * it without a rebind. It is null until such a row is created.
     */
    private LiveWidgetHolder liveWidgetHolder;

    /**
     * Caps how many articles one more-articles tap inserts; it is always three times spanCount, so
     * spanCount 4 gives 12.
     */
    protected int preloadLimit;
    protected int spanCount;
    /**
     * Chooses category names over the fixed latest-stories title for section headers, and category
     * ids over the fixed id 2 for their stable ids. It is also passed into holders that lay out
     * differently per mode.
     */
    protected boolean categorized;
    /**
     * Set only when categorized, from the first value of AppUpdateRepository.hasUgcContentZone().
     * It is false when that stream completes without a value or when the adapter is not
     * categorized.
     */
    protected boolean categoryHeadersEnabled;
    /**
     * Backs every adapter callback: positions from RecyclerView index straight into this list.
     */
    protected List<FeedItem> items;
    protected FeedActionListener actionListener;
    protected LiveWidgetAdapter.LiveItemListener liveItemListener;
    private CategoryItemViewHolder.CategoryItemListener categoryItemListener;


    /**
     * Delegates with a span count of 99999999, which Math.max leaves unchanged, so preloadLimit
     * becomes 299999997 and still fits in an int.
     */
    public FeedAdapter(CategoriesDataWrapper categoriesWrapper, FeedActionListener actionListener,
                       LiveWidgetAdapter.LiveItemListener liveItemListener, CategoryItemViewHolder.CategoryItemListener categoryItemListener,
                       boolean categorized) {
        this(categoriesWrapper, actionListener, liveItemListener, categoryItemListener, categorized, 99999999);
    }

    public FeedAdapter(CategoriesDataWrapper categoriesWrapper, FeedActionListener actionListener,
                       LiveWidgetAdapter.LiveItemListener liveItemListener, CategoryItemViewHolder.CategoryItemListener categoryItemListener,
                       boolean categorized, int spanCount) {
        this.categorized = categorized;
        // blockingFirst waits on the calling thread until the stream emits or completes, and
        // yields false if it completes empty. Non-categorized adapters skip the wait entirely.
        if (categorized) {
            categoryHeadersEnabled = AppUpdateRepository.hasUgcContentZone().blockingFirst(false);
        }
        this.actionListener = actionListener;
        this.liveItemListener = liveItemListener;
        this.categoryItemListener = categoryItemListener;
        this.categoriesData = categoriesWrapper;
        // The span count is floored at 2, so 0 or 1 behave as 2 and preloadLimit is never below 6.
        this.spanCount = Math.max(spanCount, 2);
        this.preloadLimit = this.spanCount * 3;
        items = new ArrayList<>();
        // buildItems runs inside this constructor, before any subclass constructor body or field
        // initializer. On this first build an override sees its own subclass fields at their
        // default values; only the argument and the fields assigned above are ready.
        reloadItems(categoriesWrapper);
        // This call comes after the first build but before any observer is attached, which is when
        // RecyclerView still allows the stable-id flag to change.
        setHasStableIds(true);
    }

    /**
     * Tells a user-content pager item whether it is the last real row. It is true for a null list,
     * an out-of-range position, the last index, or the second-to-last index when the final row is
     * the empty spacer. With 5 rows ending in item_empty, the threshold is 5 - 1 - 1 = 3, so
     * positions 3 and 4 count as the end.
     */
    private boolean isAtEnd(List<FeedItem> items, int position) {
        return (items == null || items.size() <= position) ||
                (position >= (items.size() - 1 - ((items.get(items.size() - 1).getViewType() == R.layout.item_empty) ? 1 : 0)));
    }

    /**
     * Replaces every row with a fresh buildItems result and issues a full data-set change. Rows
     * added earlier by insertArticles or updateLiveWidget are dropped unless buildItems produces
     * them again.
     */
    private void reloadItems(CategoriesDataWrapper categoriesWrapper) {
        items.clear();
        items.addAll(buildItems(categoriesWrapper));
        notifyDataSetChanged();
    }

    /**
     * Expands a category in place when its more-articles row is tapped. The scan keeps the index
     * of the last row whose category is the very same Category object (reference equality), or 0
     * if none matches. Up to preloadLimit articles are taken from the front of the given list and
     * inserted with view type 1 at that index. Each insert pushes the matching row down one slot.
     * The list is the row's own, so it shrinks with every tap.
     */
    private void insertArticles(Category category, List<Article> articles) {
        int position = 0;
        for (FeedItem item : items) {
            if (item.getCategory() == category) {
                position = items.indexOf(item);
            }
        }
        int limit = Math.min(articles.size(), preloadLimit);
        for (int i = 0; i < limit; i++) {
            items.add(position, new FeedItem(1, articles.remove(0), true, true));
            notifyItemInserted(position);
            position++;
        }
        // Once the list is used up, the matching row, now sitting at position, is removed. With
        // preloadLimit 6 and 8 articles, the first tap inserts 6 and keeps the row with 2 left;
        // the second inserts 2 and removes it.
        if (articles.size() == 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        return headerPosition == 0 ?
                R.layout.item_empty : R.layout.item_section_header_view;
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return itemPosition != RecyclerView.NO_POSITION && Arrays.asList(
                R.layout.item_section_header, R.layout.item_section_header_non_clickable,
                R.layout.item_section_header_darker, R.layout.item_section_header_dark,
                R.layout.item_live_widget, R.layout.item_live_widget_live_audio_single,
                R.layout.item_live_widget_live_video_single).contains(items.get(itemPosition).getViewType());
    }

    @Override
    public boolean isSticky(int itemPosition) {
        // Every header except the one at position 0 may stick.
        return itemPosition > 0;
    }

    @Override
    public void onHeaderClick(int adapterPosition) {
        int headerType = items.get(adapterPosition).getViewType();
        if (R.layout.item_section_header_non_clickable == headerType) {
            return;
        }
        Category category = items.get(adapterPosition).getCategory();
        if (category != null && actionListener != null) {
            actionListener.onCategorySelected(category);
        }
    }

    @Override
    public int getHeaderResId() {
        return R.id.sticky_header_layout;
    }

    @Override
    public void bindHeader(View headerView, int adapterPosition) {
        if (adapterPosition <= 0) {
            return;
        }
        FeedItem item = items.get(adapterPosition);
        if (item == null) {
            return;
        }
        // DataBindingUtil.bind returns the binding already attached to headerView or creates one,
        // so repeated calls reuse the same child views.
        ItemSectionHeaderViewBinding headerBinding = (ItemSectionHeaderViewBinding) androidx.databinding.DataBindingUtil.bind(headerView);
        if (R.layout.item_live_widget != item.getViewType() &&
                R.layout.item_live_widget_live_audio_single != item.getViewType() &&
                R.layout.item_live_widget_live_video_single != item.getViewType()) {
            // The chevron is reset to visible first because the same header view is rebound for
            // many rows. Without the reset, a non-clickable header would leave it hidden for every
            // header bound after it.
            headerBinding.headerChevron.setVisibility(View.VISIBLE);
            if (R.layout.item_section_header_non_clickable == item.getViewType()) {
                headerBinding.headerTitle.setText(item.getText());
                headerBinding.headerChevron.setVisibility(View.GONE);
            }
            else if (categorized) {
                headerBinding.headerTitle.setText(item.getCategory().getName());
            }
            else {
                headerBinding.headerTitle.setText(AppContextHolder.getString(R.string.category_feed_latest_stories));
            }
            // Only the UGC feed category gets the inverted text color, its own background and a
            // white chevron. Rows without a category fall to the default colors.
            int background, color, iconId;
            if (item.getCategory() != null && item.getCategory().getId() == Category.CATEGORY_TYPE_UGC_FEED) {
                background = R.color.ugc_actionbar_background;
                color = ResourcesCompat.getColor(headerView.getResources(), R.color.primaryTextColorInverted, null);
                iconId = R.drawable.ic_chevron_right_white_24dp;
            }
            else {
                background = R.color.windowBackground;
                color = ResourcesCompat.getColor(headerView.getResources(), R.color.secondaryTextColor, null);
                iconId = R.drawable.ic_chevron_right_black_24dp;
            }
            headerBinding.headerContainer.setBackgroundResource(background);
            headerBinding.headerTitle.setTextColor(color);
            headerBinding.headerChevron.setImageResource(iconId);
            // The RTL direction is only ever set here, never reset, so it stays on this view once
            // applied.
            if (AppUtils.isRtlLocale()) {
                headerBinding.headerContent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

    /**
     * Finds the title view of the live row. For the carousel layout it sits inside the first child
     * of the nested RecyclerView; for the single-stream layouts it sits inside the outer row
     * itself. Returns null when there is no live row, no layout manager, or the needed child is
     * not currently laid out.
     */
    public View findHeaderTitleView(RecyclerView recyclerView) {
        int liveIndex = findLiveItemPosition();
        if (liveIndex != -1) {
            LiveWidgetItem live = (LiveWidgetItem) items.get(liveIndex);
            if (live.getViewType() == R.layout.item_live_widget) {
                if (liveWidgetHolder != null && liveWidgetHolder.binding.recyclerView.getLayoutManager() != null) {
                    View view = liveWidgetHolder.binding.recyclerView.getLayoutManager().findViewByPosition(0);
                    if (view != null) {
                        return view.findViewById(R.id.header_title);
                    }
                }
            }
            else if (live.getViewType() == R.layout.item_live_widget_live_video_single ||
                    live.getViewType() == R.layout.item_live_widget_live_audio_single) {
                if (recyclerView.getLayoutManager() != null) {
                    View view = recyclerView.getLayoutManager().findViewByPosition(liveIndex);
                    if (view != null) {
                        return view.findViewById(R.id.header_title);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The live row is the first row with live data, which only the LiveDataWrapper constructor and
     * LiveWidgetItem set. Returns -1 when there is none.
     */
    public int findLiveItemPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).liveData != null) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getHeaderPositionFor(int itemPosition) {
        int headerPosition = itemPosition;
        while (!this.isHeader(headerPosition)) {
            headerPosition--;
            if (headerPosition < 0) {
                headerPosition = 0;
                break;
            }
        }
        return headerPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * {@link RecyclerView.Adapter#hasStableIds()} is true.
     */
    @Override
    public long getItemId(int position) {
        FeedItem item = items.get(position);
        int id;
        switch (item.getViewType()) {
            case R.layout.item_editors_choice: // EditorsChoiceHolder
                return 1;

            case R.layout.item_section_header_non_clickable: // NonClickableHeaderHolder
                // Comparing against the localized strings keeps these two headers on the fixed ids
                // 10 and 3 rather than a hash of their text.
                if (item.getText().equals(AppContextHolder.getString(R.string.home_editors_choice_title))) {
                    return 10;
                }
                else if (item.getText().equals(AppContextHolder.getString(R.string.home_most_popular_title))) {
                    return 3;
                }
                return item.getText().hashCode();

            case R.layout.item_add_category: // AddCategoryHolder
                return 4;

            case R.layout.item_live_widget:  // LiveWidgetHolder
                return 7;

            case R.layout.item_live_widget_live_video_single: // LiveMediaHolder
                return 9;

            case R.layout.item_live_widget_live_audio_single: // ArticleWidgetHolder
                return 8;

            case R.layout.item_user_generated_content: // UserContentHolder
                return 6;

            case R.layout.item_empty:
                return 5;

            // In categorized mode each header takes its category's id; otherwise there is one
            // latest-stories header with id 2.
            case R.layout.item_section_header:
                if (categorized) {
                    // category holder
                    id = item.getCategory().getId();
                }
                else {
                    // latest news header
                    return 2;
                }
                break;

            case R.layout.item_most_popular: // MostPopularHolder
                id = item.getArticle().getId();
                break;

            case R.layout.item_user_generated_content_item: // ArticlePagerViewHolder
                id = item.getArticle().getId();
                break;

            case R.layout.item_article: // ArticleHolder
            // Type 1 is the view type insertArticles uses, so an inserted article gets the same id
            // as a regular article row for the same article.
            case 1:
                id = item.getArticle().getId();
                break;

            case R.layout.item_latest_newscast: // LatestNewscastHolder
                id = item.getVideo().getId();
                break;

            case R.layout.item_main_article: // MainArticleHolder
                id = item.getArticle().getId();
                break;

            case R.layout.item_more_articles: // MoreArticlesHolder
                // Offsetting from Long.MIN_VALUE places a non-negative category id far below the
                // int range, away from the plain category id its header row uses.
                return Long.MIN_VALUE + item.getCategory().getId();

            case R.layout.item_section_header_darker: // CategoryItemViewHolder
                id = item.getCategory().getId();
                break;

            default:
                // View types without a case here, such as the layouts inflated by the default
                // branch of onCreateViewHolder, all share id 0.
                id = 0;
                break;
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedItem item = items.get(position);
        switch (getItemViewType(position)) {
            case 1:
            case R.layout.item_article:
                // A divider is drawn under an article only when another row follows and that row
                // is not an article, a darker header, an inserted type-1 article or a
                // more-articles row. The last row gets none. The flag reaches the holder as its
                // selected state.
                boolean divider = items.size() > position + 1 &&
                        !(items.get(position + 1).getViewType() == R.layout.item_article ||
                                items.get(position + 1).getViewType() == R.layout.item_section_header_darker ||
                                items.get(position + 1).getViewType() == 1 ||
                                items.get(position + 1).getViewType() == R.layout.item_more_articles);
                ((ArticleHolder) holder).bind(item, divider, item.highlighted);
                break;

            case R.layout.item_latest_newscast:
                ((LatestNewscastHolder) holder).bind(item.getVideo());
                break;

            case R.layout.item_main_article:
                ((MainArticleHolder) holder).bind(item, categorized);
                break;

            case R.layout.item_most_popular:
                // A popular item is marked last when a next row exists and is not popular, so a
                // popular item at the very end of the list is not marked. Its rank counts from the
                // first popular row: with the first at index 5, the row at index 7 shows 3.
                boolean lastPopular = items.size() > position + 1 && (items.get(position + 1).getViewType() != R.layout.item_most_popular);
                int indexOfFirstPopular = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getViewType() == R.layout.item_most_popular) {
                        indexOfFirstPopular = i;
                        break;
                    }
                }
                ((MostPopularHolder) holder).bind(item.getArticle(), lastPopular, position - indexOfFirstPopular + 1);
                break;

            case R.layout.item_editors_choice:
                ((EditorsChoiceHolder) holder).bind(item.getArticles());
                break;

            case R.layout.item_user_generated_content:
                ((UserContentHolder) holder).bind(item.getArticles());
                break;

            case R.layout.item_user_generated_content_item:
                ((ArticlePagerAdapter.ArticlePagerViewHolder) holder).bind(item.getArticle(), isAtEnd(items, position));
                break;

            case R.layout.item_live_widget_live_video_single:
            case R.layout.item_live_widget_live_audio_single:
                // Index 0 exists because LiveWidgetItem picks these single layouts only when
                // exactly one video, or else exactly one audio, is present.
                if (R.layout.item_live_widget_live_video_single == item.getViewType()) {
                    LiveVideo liveVideo = item.getLiveData().getLiveVideos().get(0);
                    ((LiveMediaHolder) holder).bindMedia(liveVideo, liveVideo.getLiveStream().is24());
                }
                else {
                    LiveAudio liveAudio = item.getLiveData().getLiveAudios().get(0);
                    ((ArticleWidgetHolder) holder).bindMediaDetails(liveAudio, false, liveAudio.getLiveStream().is24());
                }
                break;

            case R.layout.item_live_widget:
                ((LiveWidgetHolder) holder).bind(item.getLiveData());
                break;

            case R.layout.item_section_header:
                // The stories label shows only when the next two rows are both regular
                // item_article rows; inserted type-1 articles do not count.
                if (categorized) {
                    boolean showStoriesLabel = items.size() > position + 2 &&
                            items.get(position + 1).getViewType() == R.layout.item_article &&
                            items.get(position + 2).getViewType() == R.layout.item_article;
                    ((CategoryItemViewHolder) holder).bindCategory(item.getCategory(), showStoriesLabel);
                }
                else {
                    ((CategoryItemViewHolder) holder).bindText(AppContextHolder.getString(R.string.category_feed_latest_stories));
                }
                break;

            case R.layout.item_more_articles:
                ((MoreArticlesHolder) holder).bind(item.getCategory(), item.getArticleList());
                break;

            case R.layout.item_section_header_darker:
                ((CategoryItemViewHolder) holder).bindCategory(item.getCategory(), true);
                break;

            case R.layout.item_section_header_non_clickable:
                ((NonClickableHeaderHolder) holder).bind(item.getText());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      int layout) {
        LayoutInflater factory = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        switch (layout) {
            case 1:
            case R.layout.item_article:
                holder = ArticleHolder.create(factory, parent, actionListener);
                break;

            case R.layout.item_latest_newscast:
                holder = LatestNewscastHolder.create(factory, parent, actionListener);
                break;

            case R.layout.item_main_article:
                holder = MainArticleHolder.create(factory, parent, actionListener);
                break;

            case R.layout.item_most_popular:
                holder = MostPopularHolder.create(factory, parent, actionListener);
                break;

            case R.layout.item_editors_choice:
                holder = EditorsChoiceHolder.create(factory, parent, actionListener);
                break;

            case R.layout.item_user_generated_content:
                // Both user-content holders receive the categorized flag as their layout option.
                holder = UserContentHolder.create(factory, parent, actionListener, categorized);
                break;

            case R.layout.item_user_generated_content_item:
                holder = ArticlePagerAdapter.ArticlePagerViewHolder.create(factory, parent, actionListener, categorized);
                break;

            case R.layout.item_add_category:
                holder = AddCategoryHolder.create(factory, parent, actionListener);
                break;

            case R.layout.item_empty:
                View view = factory.inflate(R.layout.item_empty, parent, false);
                return new SimpleViewHolder(view);

            case R.layout.item_section_header_non_clickable:
                holder = NonClickableHeaderHolder.create(factory, parent);
                break;

            case R.layout.item_live_widget_live_video_single:
                holder = ViewHolderFactory.createLiveMediaHolder(factory, parent, liveItemListener);
                break;

            case R.layout.item_live_widget_live_audio_single:
                holder = ViewHolderFactory.createArticleWidgetHolder(factory, parent, liveItemListener);
                break;

            case R.layout.item_live_widget:
                holder = ViewHolderFactory.createLiveWidgetHolder(factory, parent, liveItemListener);
                // Only the latest carousel holder is remembered; if RecyclerView creates another,
                // the field moves to it.
                liveWidgetHolder = (LiveWidgetHolder) holder;
                break;

            case R.layout.item_section_header:
                holder = CategoryItemViewHolder.createPickable(factory, parent, categorized, categoryItemListener);
                break;

            case R.layout.item_section_header_darker:
                holder = CategoryItemViewHolder.createSelectable(factory, parent, categorized, categoryItemListener);
                break;

            case R.layout.item_more_articles:
                // The holder keeps this adapter so its more tap can call insertArticles directly.
                holder = MoreArticlesHolder.create(factory, parent, this);
                break;

            default:
                view = factory.inflate(layout, parent, false);
                holder = new SimpleViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Runs the same scan as findLiveItemPosition and reports whether any row carries live data.
     */
    public boolean hasLiveItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).liveData != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the complete row list for a wrapper. Each row's view type must be a layout id, or 1,
     * for the holder mapping above to apply.
     */
    abstract List<FeedItem> buildItems(CategoriesDataWrapper categories);

    /**
     * Featured is true only for rows built with the article-and-flags constructor and a true flag,
     * which includes every row insertArticles adds.
     */
    public boolean isItemFeatured(int position) {
        if (items.size() >= position) {
            return items.get(position).isFeatured();
        }
        return false;
    }

    /**
     * Reports the row's enabled flag. The bookmark, article-with-flags, category pager,
     * continue-watching and media-progress constructors leave it false.
     */
    public boolean isItemVisible(int position) {
        if (items.size() >= position) {
            return items.get(position).isEnabled();
        }
        return false;
    }

    /**
     * Applies the same floor of 2 and the preload rule, then rebuilds all rows from the stored
     * wrapper, which drops any inserted articles.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(spanCount, 2);
        this.preloadLimit = this.spanCount * 3;
        if (categoriesData != null) {
            reloadItems(categoriesData);
        }
    }

    /**
     * Stores the wrapper for later span changes and rebuilds every row from it.
     */
    public void setCategories(CategoriesDataWrapper wrapper) {
        categoriesData = wrapper;
        reloadItems(wrapper);
    }

    /**
     * Gives the index at which updateLiveWidget inserts a new live row; it must lie between 0 and
     * the current row count.
     */
    abstract int getLiveInsertPosition();

    /**
     * Reconciles the live row with fresh data. When a row exists and the data is still live, a
     * carousel staying a carousel is refreshed through its nested adapter without notifying the
     * outer list. In every other case the data is updated and notifyItemChanged runs, and because
     * getViewType derives from that data, the row may switch layouts. The row is removed when the
     * data is no longer live, and inserted when none exists and the data is live.
     */
    public void updateLiveWidget(LiveDataWrapper wrapper) {
        int position = findLiveItemPosition();
        if (position != -1) {
            LiveWidgetItem currentItem = (LiveWidgetItem) items.get(position);
            // This new item only serves to compute the layout the fresh data would need, before
            // the current item's data is changed.
            LiveWidgetItem updatedItem = new LiveWidgetItem(wrapper);
            if (wrapper.hasLive()) {
                if (updatedItem.getViewType() == currentItem.getViewType() && currentItem.getViewType() == R.layout.item_live_widget) {
                    if (liveWidgetHolder != null && liveWidgetHolder.adapter.get() != null) {
                        liveWidgetHolder.adapter.get().setData(wrapper);
                    }
                    // The row's own data is still updated so later binds and getViewType see the
                    // new state.
                    currentItem.getLiveData().updateTo(wrapper);
                }
                else {
                    currentItem.getLiveData().updateTo(wrapper);
                    notifyItemChanged(position);
                }
            }
            else {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
        else if (wrapper.hasLive()) {
            int livePosition = getLiveInsertPosition();
            items.add(livePosition, new LiveWidgetItem(wrapper));
            notifyItemInserted(livePosition);
        }
    }

    /**
     * Holders report every tap through these callbacks. Only onHeaderClick checks the listener for
     * null before calling it.
     */
    public interface FeedActionListener {

        void onUgcUploadClicked();

        void onAddCategory();

        void onMediaClicked(Media media);

        void onBookmarkClicked(Article article);

        void onCategorySelected(Category category);

        void onArticleClicked(Article article);
    }

    /**
     * The layout of this row is recomputed from its live data on every call instead of being fixed
     * at construction.
     */
    class LiveWidgetItem extends FeedItem {

        public LiveWidgetItem(LiveDataWrapper liveData) {
            super(liveData);
        }

        @Override
        public int getViewType() {
            // A lone stream with no scheduler gets a single layout: one video picks the video
            // layout, otherwise one audio picks the audio layout. Everything else uses the
            // carousel, including a single live with neither count equal to 1.
            if (getLiveData().hasSingleLive() && !getLiveData().hasScheduler()) {
                if (getLiveData().getLiveVideos().size() == 1) {
                    return R.layout.item_live_widget_live_video_single;
                }
                else if (getLiveData().getLiveAudios().size() == 1) {
                    return R.layout.item_live_widget_live_audio_single;
                }
            }
            return R.layout.item_live_widget;
        }
    }

    /**
     * One row of the feed. Which fields are filled depends on the constructor, and the binding
     * code reads only the getters that match the row's view type.
     */
    public class FeedItem {
        protected LiveDataWrapper liveData;
        private Article article;
        private Video video;
        private Bookmark bookmark;
        private Category category;
        private String text;
        private String title;
        private int viewType;
        private List<Category> categories;
        private List<Article> articleList;
        private List<MediaProgressWrapper> mediaProgressList;
        private MediaProgressWrapper mediaProgress;
        private List<Article> articles;
        private boolean highlighted;
        private boolean enabled;
        /**
         * Defaults to true. ArticleHolder binds it as enabled and MainArticleHolder binds it as
         * expanded.
         */
        private boolean expanded = true;
        private boolean featured;
        private boolean marked;

        FeedItem(int viewType) {
            this.viewType = viewType;
            this.enabled = true;
        }

        public FeedItem(LiveDataWrapper liveData) {
            this.liveData = liveData;
            this.enabled = true;
        }

        FeedItem(int viewType, Category category) {
            this.viewType = viewType;
            this.category = category;
            this.enabled = true;
        }

        /**
         * Rows built from a bookmark keep enabled false.
         */
        FeedItem(int viewType, Bookmark bookmark, boolean highlighted, boolean marked) {
            this.bookmark = bookmark;
            this.viewType = viewType;
            this.highlighted = highlighted;
            this.marked = marked;
        }

        /**
         * insertArticles uses this constructor with type 1 and both flags true.
         */
        FeedItem(int viewType, Article article, boolean highlighted, boolean featured) {
            this.article = article;
            this.viewType = viewType;
            this.highlighted = highlighted;
            this.featured = featured;
        }

        FeedItem(int viewType, String text) {
            this.viewType = viewType;
            this.text = text;
            this.enabled = true;
        }

        public FeedItem(int viewType, List<Article> articles) {
            this.viewType = viewType;
            this.articles = articles;
            this.enabled = true;
        }

        public FeedItem(int viewType, Article article) {
            this.viewType = viewType;
            this.article = article;
            this.enabled = true;
        }

        public FeedItem(int viewType, Video video) {
            this.viewType = viewType;
            this.video = video;
            this.enabled = true;
        }

        /**
         * The view type is fixed to item_show_pager for these category pager rows.
         */
        public FeedItem(List<Category> categories, String title) {
            this.viewType = R.layout.item_show_pager;
            this.categories = categories;
            this.title = title;
        }

        /**
         * These rows always take item_continue_watching_pager, whatever viewType argument is
         * passed.
         */
        public FeedItem(int viewType, List<MediaProgressWrapper> mediaProgresses, String title) {
            this.viewType = R.layout.item_continue_watching_pager;
            this.mediaProgressList = mediaProgresses;
            this.title = title;
        }

        public FeedItem(int viewType, MediaProgressWrapper mediaProgressWrapper, boolean marked) {
            this.viewType = viewType;
            this.mediaProgress = mediaProgressWrapper;
            this.marked = marked;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Article getArticle() {
            return article;
        }

        public List<Article> getArticles() {
            return articles;
        }

        public Bookmark getBookmark() {
            return bookmark;
        }

        public Category getCategory() {
            return category;
        }

        public MediaProgressWrapper getMediaProgress() {
            return mediaProgress;
        }

        public List<MediaProgressWrapper> getMediaProgressList() {
            return mediaProgressList;
        }

        public Video getVideo() {
            return video;
        }

        public String getTitle() {
            return title;
        }

        public LiveDataWrapper getLiveData() {
            return liveData;
        }

        public List<Article> getArticleList() {
            return articleList;
        }

        public List<Category> getCategories() {
            return categories;
        }

        public String getText() {
            return text;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isMarked() {
            return marked;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public boolean isFeatured() {
            return featured;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /**
     * Article row whose display state lives in observables inherited from BaseItemViewModel, which
     * the layout binds to.
     */
    static public class ArticleHolder extends BaseItemViewModel {

        public final ObservableField<Article> article = new ObservableField<>();
        private ItemArticleBinding binding;
        private FeedActionListener listener;

        private ArticleHolder(ItemArticleBinding binding, FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            // These defaults make a freshly created holder show no bookmark, divider, video badge
            // or expansion before its first bind.
            bookmarked.set(false);
            selected.set(false);
            isVideo.set(false);
            expanded.set(false);
            binding.setHolder(this);
        }

        static ArticleHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener) {
            ItemArticleBinding binding = ItemArticleBinding.inflate(factory, parent, false);
            return new ArticleHolder(binding, listener);
        }

        @Override
        public void onPrimaryAction() {
            listener.onArticleClicked(article.get());
        }

        @Override
        public void onSecondaryAction() {
            listener.onBookmarkClicked(article.get());
            // The bookmark icon flips locally right after the listener call, so it changes without
            // a rebind. The next bind reads the state again from BookmarkRepository.
            bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryAction() {
            // Builds a new Category from the article's category id, title and service, so the
            // listener gets a fresh object rather than a row's category.
            listener.onCategorySelected(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }


        /**
         * showDivider is stored as selected, isHighlighted as expanded, and the row's expanded
         * flag as enabled. Every field is set on each bind because holders are recycled across
         * rows.
         */
        void bind(FeedItem feedArticle, boolean showDivider, boolean isHighlighted) {
            Article currentArticle = feedArticle.getArticle();
            selected.set(showDivider);
            binding.getRoot().setVisibility(View.VISIBLE);
            article.set(currentArticle);
            categoryTitle.set(currentArticle.getCategoryTitle());
            pubDate.set(currentArticle.getPubDate().getTime());
            title.set(currentArticle.getTitle());
            bookmarked.set(BookmarkRepository.isArticleBookmarked(currentArticle));
            expanded.set(isHighlighted);
            visible.set(true);
            isVideo.set(currentArticle.isVideo());
            isPhotoGallery.set(currentArticle.isPhotoGallery());
            if (currentArticle.getImage() != null) {
                imageUrl.set(currentArticle.getImage());
            } else {
                imageUrl.set(null);
            }
            // Only articles with an attached video get a duration subtitle; others get an empty
            // string.
            subtitle.set(currentArticle.getArticleVideo() != null ? currentArticle.getArticleVideo().getFormattedDuration() : "");
            enabled.set(feedArticle.isExpanded());
        }
    }

    /**
     * Plain text section header; binding sets the title and makes the root visible.
     */
    static public class NonClickableHeaderHolder extends RecyclerView.ViewHolder {

        public final ObservableField<String> title = new ObservableField<>();
        private ItemSectionHeaderNonClickableBinding binding;

        private NonClickableHeaderHolder(ItemSectionHeaderNonClickableBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHolder(this);
        }

        static NonClickableHeaderHolder create(LayoutInflater factory, ViewGroup parent) {
            ItemSectionHeaderNonClickableBinding binding = ItemSectionHeaderNonClickableBinding.inflate(factory, parent, false);
            return new NonClickableHeaderHolder(binding);
        }

        void bind(String headerTitle) {
            title.set(headerTitle);
            binding.getRoot().setVisibility(View.VISIBLE);

        }
    }

    /**
     * Horizontal strip of user articles, or an empty view when the list is null or empty.
     */
    static public class UserContentHolder extends RecyclerView.ViewHolder {

        public final ObservableField<ArticlePagerAdapter> adapter = new ObservableField<>();
        private final FeedActionListener listener;
        private final ItemUserGeneratedContentBinding binding;
        private final boolean fullWidth;

        private UserContentHolder(ItemUserGeneratedContentBinding binding, FeedActionListener listener, boolean fullWidth) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.setHolder(this);
            this.fullWidth = fullWidth;
        }

        static UserContentHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener, boolean fullWidth) {
            ItemUserGeneratedContentBinding binding = ItemUserGeneratedContentBinding.inflate(factory, parent, false);
            return new UserContentHolder(binding, listener, fullWidth);
        }

        void bind(List<Article> articleList) {
            if (articleList == null || articleList.isEmpty()) {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.articlesRecycler.setVisibility(View.GONE);
            }
            else {
                binding.emptyView.setVisibility(View.GONE);
                binding.articlesRecycler.setVisibility(View.VISIBLE);
                new GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.articlesRecycler);

                // The pager adapter is created once per holder and later receives new lists
                // through updateArticles, so a recycled holder keeps its adapter.
                if (adapter.get() == null) {
                    adapter.set(new ArticlePagerAdapter(articleList, listener, fullWidth));
                }
                else {
                    adapter.get().updateArticles(articleList);
                }
            }
        }

        /**
         * Passes the click to the listener's onUgcUploadClicked, which opens the upload form.
         */
        public void onClicked() {
            listener.onUgcUploadClicked();
        }
    }

    /**
     * Horizontal strip of editor's-choice articles driven by an ArticleListAdapter.
     */
    static public class EditorsChoiceHolder extends RecyclerView.ViewHolder {

        public final ObservableField<ArticleListAdapter> adapter = new ObservableField<>();

        private FeedActionListener listener;
        private ItemEditorsChoiceBinding binding;
        private List<Article> shownArticles;

        private EditorsChoiceHolder(ItemEditorsChoiceBinding binding, FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.setHolder(this);
        }

        static EditorsChoiceHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener) {
            ItemEditorsChoiceBinding binding = ItemEditorsChoiceBinding.inflate(factory, parent, false);
            return new EditorsChoiceHolder(binding, listener);
        }

        void bind(List<Article> articles) {
            binding.getRoot().setVisibility(View.VISIBLE);

            new GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.articlesRecycler);

            // The adapter is replaced when the list is a different object (a reference check) and
            // otherwise only notified, so changes made inside the same list still appear.
            if (adapter.get() == null || shownArticles != articles) {
                shownArticles = articles;
                adapter.set(new ArticleListAdapter(articles, listener));
            }
            adapter.get().notifyDataSetChanged();

        }
    }

    /**
     * Newscast row showing a video's show title, date, title and image.
     */
    static public class LatestNewscastHolder extends RecyclerView.ViewHolder {

        public final ObservableField<Video> video = new ObservableField<>();
        public final ObservableField<Long> pubDate = new ObservableField<>();
        public final ObservableField<String> title = new ObservableField<>();
        public final ObservableField<String> imageUrl = new ObservableField<>();
        public final ObservableField<String> showTitle = new ObservableField<>();
        private FeedActionListener listener;
        private ItemLatestNewscastBinding binding;

        private LatestNewscastHolder(ItemLatestNewscastBinding binding, FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            binding.setHolder(this);
        }

        static LatestNewscastHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener) {
            ItemLatestNewscastBinding binding = ItemLatestNewscastBinding.inflate(factory, parent, false);
            return new LatestNewscastHolder(binding, listener);
        }

        void bind(Video model) {
            binding.getRoot().setVisibility(View.VISIBLE);
            video.set(model);
            showTitle.set(model.getShowTitle());
            pubDate.set(model.getPubDate().getTime());
            title.set(model.getTitle());
            if (model.getImage() != null) {
                imageUrl.set(model.getImage());
            } else {
                imageUrl.set(null);
            }
        }

        public void onClicked() {
            // The Video is passed where a Media is expected, so Video is a Media subtype.
            listener.onMediaClicked(video.get());
        }
    }

    /**
     * Ranked article row for the most-popular list, with the same open, bookmark and category
     * actions as ArticleHolder.
     */
    static public class MostPopularHolder extends BaseItemViewModel {
        public final ObservableField<Article> article = new ObservableField<>();
        public ObservableInt position = new ObservableInt();
        private ItemMostPopularBinding binding;
        private FeedActionListener listener;

        private MostPopularHolder(ItemMostPopularBinding binding, FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;
            bookmarked.set(false);
            selected.set(false);
            isVideo.set(false);
            isPhotoGallery.set(false);
            expanded.set(false);
            binding.setHolder(this);
        }

        static MostPopularHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener) {
            ItemMostPopularBinding binding = ItemMostPopularBinding.inflate(factory, parent, false);
            return new MostPopularHolder(binding, listener);
        }

        @Override
        public void onPrimaryAction() {
            listener.onArticleClicked(article.get());
        }

        @Override
        public void onSecondaryAction() {
            listener.onBookmarkClicked(article.get());
            bookmarked.set(!bookmarked.get());
        }

        @Override
        public void onCategoryAction() {
            listener.onCategorySelected(new Category(article.get().getCategoryId(), article.get().getCategoryTitle(), article.get().getService()));
        }


        /**
         * divider is stored as selected, and positionValue as the displayed rank computed in
         * onBindViewHolder.
         */
        void bind(Article model, boolean divider, int positionValue) {
            selected.set(divider);
            position.set(positionValue);
            binding.getRoot().setVisibility(View.VISIBLE);
            article.set(model);
            categoryTitle.set(model.getCategoryTitle());
            pubDate.set(model.getPubDate().getTime());
            title.set(model.getTitle());
            bookmarked.set(BookmarkRepository.isArticleBookmarked(model));
            visible.set(true);
            isVideo.set(model.isVideo());
            isPhotoGallery.set(model.isPhotoGallery());
            if (model.getImage() != null) {
                imageUrl.set(model.getImage());
            } else {
                imageUrl.set(null);
            }
        }
    }

    static public class MainArticleHolder extends RecyclerView.ViewHolder {

        public final ObservableField<Article> article = new ObservableField<>();
        public final ObservableField<Category> category = new ObservableField<>();
        public final ObservableField<Boolean> bookmarked = new ObservableField<>();
        public final ObservableField<Boolean> highlighted = new ObservableField<>();
        public final ObservableField<String> duration = new ObservableField<>();
        public final ObservableBoolean expanded = new ObservableBoolean();
        private FeedActionListener listener;

        MainArticleHolder(ItemMainArticleBinding binding, FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.bookmarked.set(false);
            binding.setHolder(this);
        }

        static MainArticleHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener) {
            ItemMainArticleBinding binding = ItemMainArticleBinding.inflate(
                    factory, parent, false);
            return new MainArticleHolder(binding, listener);
        }

        /**
         * The adapter passes its categorized flag as highlight. The category comes from the row,
         * not from the article.
         */
        void bind(FeedItem model, boolean highlight) {
            Article currentArticle = model.getArticle();
            this.article.set(currentArticle);
            this.category.set(model.getCategory());
            this.bookmarked.set(BookmarkRepository.isArticleBookmarked(currentArticle));
            this.highlighted.set(highlight);
            this.duration.set(currentArticle.getArticleVideo() != null ? currentArticle.getArticleVideo().getFormattedDuration() : "");
            expanded.set(model.isExpanded());
        }

        public void onClicked() {
            listener.onArticleClicked(article.get());
        }

        public void onToggleClicked() {
            listener.onBookmarkClicked(article.get());
            // As in ArticleHolder, the bookmark state flips locally after the listener is told.
            bookmarked.set(!bookmarked.get());
        }
    }

    /**
     * Row whose only action forwards a tap to onAddCategory.
     */
    public static class AddCategoryHolder extends RecyclerView.ViewHolder {

        private FeedActionListener listener;

        AddCategoryHolder(AddCategoryItemBinding binding, FeedActionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            binding.setHolder(this);
        }

        static AddCategoryHolder create(LayoutInflater factory, ViewGroup parent, FeedActionListener listener) {
            AddCategoryItemBinding binding = AddCategoryItemBinding.inflate(factory, parent, false);
            return new AddCategoryHolder(binding, listener);
        }

        public void onAddClicked() {
            listener.onAddCategory();
        }
    }

    /**
     * Tail row of a category that reveals more of that category's articles in place when tapped.
     */
    public static class MoreArticlesHolder extends RecyclerView.ViewHolder {

        public final ObservableBoolean tablet = new ObservableBoolean();
        private FeedAdapter adapter;
        private List<Article> articles;
        private Category category;
        private ItemMoreArticlesBinding binding;

        MoreArticlesHolder(ItemMoreArticlesBinding binding, FeedAdapter adapter) {
            super(binding.getRoot());
            this.binding = binding;
            this.tablet.set(AppUtils.isTablet());
            this.adapter = adapter;
            binding.setHolder(this);
        }

        static MoreArticlesHolder create(LayoutInflater factory, ViewGroup parent, FeedAdapter adapter) {
            ItemMoreArticlesBinding binding = ItemMoreArticlesBinding.inflate(factory, parent, false);
            return new MoreArticlesHolder(binding, adapter);
        }

        public void bind(Category category, List<Article> articles) {
            this.category = category;
            this.articles = articles;
            // The category name fills the format placeholder in home_more_category.
            String labelText = String.format(binding.getRoot().getContext().getString(R.string.home_more_category), category.getName());
            binding.moreLabel.setText(labelText);
        }

        public void onMoreClicked() {
            // Passes the list bound from the row, so insertArticles consumes the row's own
            // articles and removes the matching row once they run out.
            adapter.insertArticles(category, articles);
        }
    }
}
