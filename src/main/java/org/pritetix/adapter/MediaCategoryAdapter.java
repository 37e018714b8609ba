/*
 * Builds and edits the row list of a feed screen that shows a live section, a my-shows pager, an
 * all-shows pager, subclass sections and a bookmarks section of up to five rows, in that order.
 * buildItems makes the first list from a CategoriesDataWrapper. addMyShow, removeMyShow,
 * addBookmark, removeBookmark and updateLiveWidget then change the shared items list in place and
 * send the matching RecyclerView insert, remove or change notices. Rows are found by view type
 * plus their label string, so a header's text and its layout id together identify a section.
 * Subclasses supply the live and extra sections, the bookmark row view type and the audio flag,
 * and getItemId gives fixed ids to section rows.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.adapter.articlelist.media.MediaGroupHolder;
import org.pritetix.adapter.articlelist.media.MediaGroupListHolder;
import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.utils.AppContextHolder;

public abstract class MediaCategoryAdapter extends FeedAdapter {

    /**
     * Live data last applied. It is null until the first buildItems call, which uses that to
     * choose between building the live section and updating it.
     */
    protected LiveDataWrapper liveData;
    protected MediaActionListener mediaListener;
    protected CategoryItemViewHolder.CategoryItemListener sectionListener;
    /**
     * Full bookmark list from the last buildItems, kept beyond the five rows shown so
     * removeBookmark can pull the next one into view. addBookmark and removeBookmark keep it in
     * step with the rows.
     */
    private List<Bookmark> bookmarks;

    public MediaCategoryAdapter(CategoriesDataWrapper data, LiveWidgetAdapter.LiveItemListener liveItemListener,
                                MediaActionListener mediaListener, CategoryItemViewHolder.CategoryItemListener sectionListener) {
        super(data, null, liveItemListener, null, false);
        this.mediaListener = mediaListener;
        this.sectionListener = sectionListener;
    }

    /**
     * Rebinds the row after each item whose text is the all-shows label, which is the all-shows
     * pager following its header. removeMyShow calls it after every change.
     */
    private void refreshAllShowsHeader() {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(AppContextHolder.getString(R.string.media_category_all_shows), items.get(i).getText()))
                notifyItemChanged(i + 1);
        }
    }

    /**
     * Rebinds every continue-watching pager row. removeBookmark calls it after each removal
     * attempt.
     */
    private void refreshContinueWatchingHeader() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getViewType() == R.layout.item_continue_watching_pager)
                notifyItemChanged(i);
        }
    }

    public void addMyShow(Category show) {
        // With the default position of 0 this size check always passes, and an empty list is left
        // untouched by the isEmpty check below.
        if (items.size() >= getMyShowsPosition()) {
            if (!items.isEmpty()) {
                FeedItem myShowsHeader = items.get(getMyShowsPosition());
                if (myShowsHeader.getViewType() == R.layout.item_section_header_dark && Objects.equals(AppContextHolder.getString(R.string.media_category_my_shows), myShowsHeader.getText())) {
                    // The pager row right after the header holds the my-shows category list. The
                    // new show goes to its front and the pager is rebound in place.
                    items.get(getMyShowsPosition() + 1).getCategories().add(0, show);
                    notifyItemChanged(getMyShowsPosition() + 1);
                } else {
                    // no my shows section yet, create header and pager
                    List<Category> categories = new ArrayList<>();
                    categories.add(show);
                    // Header and then pager are inserted at the same position, pushing whatever
                    // was there down by two. With position 0 and an all-shows header at row 0,
                    // that header moves to row 2.
                    items.add(getMyShowsPosition(), new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.media_category_my_shows)));
                    items.add(getMyShowsPosition() + 1, new FeedItem(categories, AppContextHolder.getString(R.string.media_category_my_shows)));
                    notifyItemRangeInserted(getMyShowsPosition(), 2);
                }
            }
        }
    }

    public boolean hasAllShowsHeader() {
        for (FeedItem item : items) {
            if (item.getViewType() == R.layout.item_section_header_dark && Objects.equals(item.getText(), AppContextHolder.getString(R.string.media_category_all_shows)))
                return true;
        }

        return false;
    }

    public void removeBookmark(Bookmark bookmark) {
        // Index of the last bookmarks header seen so far. Bookmark rows follow their header, so it
        // is set before any matching row is reached.
        int headerPosition = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            FeedItem feedItem = items.get(i);
            if (feedItem.getViewType() == R.layout.item_section_header_dark && Objects.equals(AppContextHolder.getString(R.string.bookmarked), feedItem.getText()))
                headerPosition = i;

            // Bookmark rows are matched by id, not by object, so a different Bookmark instance for
            // the same item still finds its row.
            if (feedItem.getViewType() == getShowViewType() && Objects.equals(feedItem.getBookmark().getId(), bookmark.getId())) {
                // section contains only this item
                if (i == items.size() - 1 && headerPosition == i - 1) {
                    // The row is removed before its header, so headerPosition, which is smaller,
                    // still points at the header after the first removal.
                    items.remove(i);
                    bookmarks.remove(bookmark);
                    notifyItemRemoved(i);

                    items.remove(headerPosition);
                    notifyItemRemoved(headerPosition);
                } else {
                    items.remove(i);
                    bookmarks.remove(bookmark);
                    notifyItemRemoved(i);

                    // pull in the next bookmark so the section keeps showing five
                    if (bookmarks.size() >= 5) {
                        // Five or more bookmarks left after the removal means one was hidden and
                        // has now moved to index 4. For example, with 7 bookmarks, removing a
                        // shown one leaves 6, and the old sixth is now at index 4. The current
                        // last row is rebuilt without its last flag and the new row is appended
                        // with it, so the bookmarks section is taken to end the list.
                        int lastRow = items.size() - 1;
                        items.set(lastRow, new FeedItem(getShowViewType(), items.get(lastRow).getBookmark(), false, false));
                        notifyItemChanged(lastRow);
                        items.add(new FeedItem(getShowViewType(), bookmarks.get(4), false, true));
                        notifyItemInserted(items.size() - 1);
                    }
                }
                // Only the first matching row is handled, because count no longer matches the list
                // size after a removal.
                break;
            }
        }

        refreshContinueWatchingHeader();
    }

    public void removeMyShow(Category show) {
        if (items.size() >= getMyShowsPosition()) {
            if (!items.isEmpty()) {
                FeedItem myShowsHeader = items.get(getMyShowsPosition());
                if (myShowsHeader.getViewType() == R.layout.item_section_header_dark && Objects.equals(AppContextHolder.getString(R.string.media_category_my_shows), myShowsHeader.getText())) {
                    List<Category> myShows = items.get(getMyShowsPosition() + 1).getCategories();
                    // A show that is not in the pager leaves the rows unchanged, but the all-shows
                    // row is still refreshed below.
                    if (myShows.contains(show)) {
                        if (myShows.size() == 1) {
                            // Removing the only show drops the whole section. The pager goes
                            // first, so the header is still at getMyShowsPosition for the second
                            // removal.
                            items.remove(getMyShowsPosition() + 1);
                            items.remove(getMyShowsPosition());
                            notifyItemRangeRemoved(getMyShowsPosition(), 2);
                        } else {
                            myShows.remove(show);
                            notifyItemChanged(getMyShowsPosition() + 1);
                        }
                    }
                }
            }
        }

        refreshAllShowsHeader();
    }

    @Override
    public long getItemId(int position) {
        // Section rows get fixed ids so RecyclerView can keep them stable while rows around them
        // change. The ids are 21 for the continue-watching pager, 22 for the bookmarks header and
        // 20 for the continue watching or listening header. My shows uses 16 and 17 for header and
        // pager, and all shows 18 for its header, with 19 for other pagers. Live rows use 10 to
        // 15.
        FeedItem item = items.get(position);
        long id;
        if (item instanceof LiveFeedItem) {
            id = ((LiveFeedItem) item).getStableId();
        } else {
            switch (item.getViewType()) {
                case R.layout.item_continue_watching_pager:
                    return 21;
                case R.layout.item_section_header_dark:
                    String title = item.getText();
                    if (title.equals(AppContextHolder.getString(R.string.bookmarked)))
                        return 22;
                    else if (title.equals(AppContextHolder.getString(R.string.continue_watching))
                            || title.equals(AppContextHolder.getString(R.string.continue_listening)))
                        return 20;
                    else if (title.equals(AppContextHolder.getString(R.string.media_category_my_shows)))
                        return 16;
                    else if (title.equals(AppContextHolder.getString(R.string.media_category_all_shows)))
                        return 18;

                    // other headers share the show pager ids
                case R.layout.item_show_pager:
                    // Reached both by show pagers and by headers with unmatched titles. A row
                    // titled my shows gets 17, and any other gets 19.
                    if (item.getTitle().equals(AppContextHolder.getString(R.string.media_category_my_shows)))
                        return 17;
                    else
                        return 19;
                default:
                    id = super.getItemId(position);
            }
        }

        return id;
    }

    @Override
    List<FeedItem> buildItems(CategoriesDataWrapper data) {
        List<FeedItem> items = new ArrayList<>();
        // On the first call liveData is null, so the live section goes into this new list. Later
        // calls instead update the live rows of the current list through updateLiveWidget.
        if (liveData == null) {
            liveData = data.getLiveData();
            addLiveSection(items);
        } else
            updateLiveWidget(data.getLiveData());

        // Each section is a header followed by a pager carrying the same label, which addMyShow,
        // removeMyShow and refreshAllShowsHeader rely on to find them.
        if (!data.getMyPrograms().isEmpty()) {
            items.add(new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.media_category_my_shows)));
            items.add(new FeedItem(data.getMyPrograms(), AppContextHolder.getString(R.string.media_category_my_shows)));
        }

        if (!data.getAllPrograms().isEmpty()) {
            items.add(new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.media_category_all_shows)));
            items.add(new FeedItem(data.getAllPrograms(), AppContextHolder.getString(R.string.media_category_all_shows)));
        }

        addSections(items, data);

        // The full list is kept even though at most five rows are built from it.
        bookmarks = data.getBookmarks();
        if (!data.getBookmarks().isEmpty())
            addBookmarkSection(items, data.getBookmarks());
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the view types this class builds are handled here, and the rest go to FeedAdapter.
        // Dark headers use the checkable holder wired to sectionListener, and both pager types
        // receive the subclass audio flag.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case R.layout.item_live_feed_pager:
                holder = ViewHolderFactory.createFeedSectionsHolder(inflater, parent, liveItemListener);
                break;
            case R.layout.item_section_header_live:
                holder = CategoryItemViewHolder.createPlain(inflater, parent);
                break;
            case R.layout.item_section_header_dark:
                holder = CategoryItemViewHolder.createCheckable(inflater, parent, false, sectionListener);
                break;
            case R.layout.item_show_pager:
                holder = ViewHolderFactory.createMediaGroupListHolder(inflater, parent, mediaListener, isAudioMode());
                break;
            case R.layout.item_continue_watching_pager:
                holder = ViewHolderFactory.createMediaGroupHolder(inflater, parent, mediaListener, isAudioMode());
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedItem item = items.get(position);

        // Every dark header is bound with checked set to true.
        switch (item.getViewType()) {
            case R.layout.item_section_header_live:
                ((CategoryItemViewHolder) holder).bindText(item.getText());
                break;
            case R.layout.item_section_header_dark:
                ((CategoryItemViewHolder) holder).bindTextChecked(item.getText(), true);
                break;
            case R.layout.item_show_pager:
                ((MediaGroupListHolder) holder).bind(item);
                break;
            case R.layout.item_continue_watching_pager:
                ((MediaGroupHolder) holder).bind(item);
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public void updateLiveWidget(LiveDataWrapper liveData) {
        // Stored first so later buildItems calls see non-null live data.
        this.liveData = liveData;

        // Row 0 holds the live header and row 1 its LiveFeedItem. Both branches count on
        // addLiveSection adding exactly those two rows, matching the count of 2 in the
        // notifications.
        if (items.isEmpty() || items.get(0).getViewType() != R.layout.item_section_header_live) {
            if (liveData.hasLive()) {
                List<FeedItem> items = new ArrayList<>();
                addLiveSection(items);
                // The live rows are built in a temporary list and inserted at the top, so
                // addLiveSection keeps its container-filling form.
                this.items.addAll(0, items);
                notifyItemRangeInserted(0, 2);
            }
        } else {
            if (liveData.hasLive()) {
                ((LiveFeedItem) items.get(1)).setLiveData(liveData);
                notifyItemChanged(1);
            } else {
                // Row 1 is removed before row 0 so that the second index still refers to the
                // header.
                items.remove(1);
                items.remove(0);
                notifyItemRangeRemoved(0, 2);
            }
        }
    }

    public void addBookmark(Bookmark bookmark) {
        // Inserts directly below an existing bookmarks header. If none exists, it appends the
        // header and a single last row at the end of the list.
        int position = 0;
        boolean added = false;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            FeedItem item = items.get(i);
            if (item.getViewType() == R.layout.item_section_header_dark && Objects.equals(AppContextHolder.getString(R.string.bookmarked), item.getText())) {
                position = i;
                added = true;
                // The new row goes first in the section, matching its place at index 0 of
                // bookmarks.
                items.add(position + 1, new FeedItem(getShowViewType(), bookmark, false, false));
                notifyItemInserted(position + 1);

                // the bookmarks section shows at most 5 items, drop the last one
                bookmarks.add(0, bookmark);
                if (bookmarks.size() > 5) {
                    // With five rows already shown, the insert makes six and the final one is
                    // removed. After removal items.size() equals its old index, which is what
                    // notifyItemRemoved receives.
                    items.remove(items.size() - 1);
                    notifyItemRemoved(items.size());
                }
                break;
            }
        }

        if (!added) {
            // count is the old size, so the two appended rows start at that index.
            items.add(new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.bookmarked)));
            items.add(new FeedItem(getShowViewType(), bookmark, false, true));
            bookmarks.add(0, bookmark);

            notifyItemRangeInserted(count, 2);
        }
    }

    /**
     * Adds the header and then at most five rows, marking the fifth or the final bookmark as last.
     * Three bookmarks give rows for indexes 0 to 2 with 2 last, and eight give indexes 0 to 4 with
     * 4 last.
     */
    protected void addBookmarkSection(List<FeedItem> container, List<Bookmark> bookmarks) {
        container.add(new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.bookmarked)));

        for (Bookmark bookmark : bookmarks) {
            int index = bookmarks.indexOf(bookmark);
            boolean last = index == 4 || index == bookmarks.size() - 1;
            container.add(new FeedItem(getShowViewType(), bookmark, false, last));

            if (last)
                break;
        }
    }

    /**
     * Appends the subclass sections between the all-shows pager and the bookmarks.
     */
    abstract void addSections(List<FeedItem> container, CategoriesDataWrapper data);

    /**
     * Adds the live header and its LiveFeedItem, the two rows that updateLiveWidget expects at the
     * top.
     */
    abstract void addLiveSection(List<FeedItem> container);

    /**
     * Passed to the show pager and continue-watching holders when they are created.
     */
    abstract boolean isAudioMode();

    /**
     * View type of a bookmark row. removeBookmark also uses it to recognise bookmark rows.
     */
    abstract int getShowViewType();

    /**
     * Row index where the my-shows header sits or is inserted. Subclasses may override it.
     */
    protected int getMyShowsPosition() {
        return 0;
    }

    @Override
    int getLiveInsertPosition() {
        return 0;
    }

    /**
     * Live row whose layout and stable id depend on liveType and on how many live entries of that
     * kind exist. Going by the lists read, 0 is video, 1 audio and 2 blog.
     */
    class LiveFeedItem extends FeedItem {
        int liveType;

        public LiveFeedItem(LiveDataWrapper data, int liveType) {
            super(data);
            this.liveType = liveType;
        }

        /**
         * Replaces the data in place so the row keeps its position. getViewType may then switch
         * between single and pager layouts on the next bind.
         */
        public void setLiveData(LiveDataWrapper liveData) {
            this.liveData = liveData;
        }

        /**
         * Exactly one entry gives the single-layout id 10, 11 or 12, and any other count gives the
         * pager id 13, 14 or 15, so the id changes whenever getViewType changes layout. An unknown
         * liveType gives 0.
         */
        public long getStableId() {
            switch (liveType) {
                case 0:
                    if (getLiveData().getLiveVideos().size() == 1)
                        return 10;
                    else
                        return 13;
                case 1:
                    if (getLiveData().getLiveAudios().size() == 1)
                        return 11;
                    else
                        return 14;
                case 2:
                    if (getLiveData().getLiveBlogs().size() == 1)
                        return 12;
                    else
                        return 15;
                default:
                    return 0;
            }
        }

        @Override
        public int getViewType() {
            // Mirrors getStableId. One entry selects the single layout, zero or several the shared
            // pager, and an unknown type an empty row.
            switch (liveType) {
                case 0:
                    if (getLiveData().getLiveVideos().size() == 1)
                        return R.layout.item_live_feed_video_single;
                    else
                        return R.layout.item_live_feed_pager;
                case 1:
                    if (getLiveData().getLiveAudios().size() == 1)
                        return R.layout.item_live_feed_audio_single;
                    else
                        return R.layout.item_live_feed_pager;
                case 2:
                    if (getLiveData().getLiveBlogs().size() == 1)
                        return R.layout.item_live_feed_blog_single;
                    else
                        return R.layout.item_live_feed_pager;
                default:
                    return R.layout.item_empty;
            }
        }
    }
}
