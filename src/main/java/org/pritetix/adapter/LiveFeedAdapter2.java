/*
 * Turns live data into a feed of up to three sections, in the order video, audio, then blogs, each
 * a header row followed by one PagerItem. buildItems builds that list, and updateLiveWidget swaps
 * in new data and rebuilds it. The bind and create methods handle the live layouts and pass any
 * other view type to FeedAdapter. A PagerItem picks a single-entry layout when its list holds
 * exactly one entry and a pager layout otherwise, and getItemId gives it a stable id that follows
 * the same choice.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.feed.ArticleFeedHolder;
import org.pritetix.live.adapter.feed.FeedSectionsHolder;
import org.pritetix.live.adapter.feed.LiveArticleHolder;
import org.pritetix.live.adapter.feed.LiveFeedHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.bookmark.CategoryItemViewHolder;
import org.pritetix.utils.AppContextHolder;

public class LiveFeedAdapter2 extends FeedAdapter {

    /**
     * Latest live data. updateLiveWidget sets it before rebuilding, and on the first build it is
     * taken from the wrapper while still null.
     */
    private LiveDataWrapper liveData;

    public LiveFeedAdapter2(LiveDataWrapper data, LiveWidgetAdapter.LiveItemListener liveItemListener) {
        // The live data is wrapped as categories so FeedAdapter's constructor can take it; the
        // null and false arguments are passed as they stand.
        super(new CategoriesDataWrapper(data), null, liveItemListener, null, false);
    }

    @Override
    public long getItemId(int position) {
        FeedItem feedItem = items.get(position);
        // Pager items use the fixed ids 10 to 15 from getStableId. For example, a video section
        // with three videos gives 13 and with one video gives 10, so switching between the single
        // and pager layouts changes the id.
        if (feedItem instanceof PagerItem) {
            return ((PagerItem) feedItem).getStableId();
        }
        return super.getItemId(position);
    }

    @Override
    List<FeedItem> buildItems(CategoriesDataWrapper data) {
        List<FeedItem> items = new ArrayList<>();
        // Only the first build reads the wrapper; later builds reuse the field, which
        // updateLiveWidget has already set to the new data.
        if (liveData == null) {
            liveData = data.getLiveData();
        }
        // Empty categories add nothing, so an empty wrapper gives an empty list. With videos and
        // blogs but no audio, the list holds four rows: two headers and two pager items.
        if (!liveData.getLiveVideos().isEmpty()) {
            addVideoHeader(items, liveData);
        }
        if (!liveData.getLiveAudios().isEmpty()) {
            addAudioHeader(items, liveData);
        }
        if (!liveData.getLiveBlogs().isEmpty()) {
            addBlogHeader(items, liveData);
        }
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedItem item = items.get(position);
        // The view type comes from the item, so a PagerItem is bound by whichever layout, single
        // or pager, its list size selects right now.
        switch (item.getViewType()) {
            case R.layout.item_section_header_live:
                CategoryItemViewHolder categoryItemViewHolder = (CategoryItemViewHolder) holder;
                categoryItemViewHolder.bindText(item.getText());
                break;
            case R.layout.item_live_feed_video_single:
                // Single layouts are only chosen when the list holds exactly one entry, so index 0
                // is that entry.
                LiveVideo video = item.getLiveData().getLiveVideos().get(0);
                ((LiveFeedHolder) holder).bindMedia(video, video.getLiveStream().is24());
                break;
            case R.layout.item_live_feed_audio_single:
                LiveAudio audio = item.getLiveData().getLiveAudios().get(0);
                ((ArticleFeedHolder) holder).bindMediaDetails(audio, false, audio.getLiveStream().is24());
                break;
            case R.layout.item_live_feed_blog_single:
                Article liveArticle =  item.getLiveData().getLiveBlogs().get(0);
                ((LiveArticleHolder) holder).bindArticleUnhighlighted(liveArticle);
                break;
            case R.layout.item_live_feed_pager:
                FeedSectionsHolder feedSectionsHolder = (FeedSectionsHolder) holder;
                // The pager holder gets the whole list for the section's type; a pagerType outside
                // 0 to 2 binds nothing.
                switch (((PagerItem) item).pagerType) {
                    case 0:
                        feedSectionsHolder.bindVideos(item.getLiveData().getLiveVideos());
                        break;
                    case 1:
                        feedSectionsHolder.bindAudios(item.getLiveData().getLiveAudios());
                        break;
                    case 2:
                        feedSectionsHolder.bindArticles(item.getLiveData().getLiveBlogs());
                        break;
                }
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each live layout id maps to its own holder. Other view types go to FeedAdapter and
        // return at once instead of reaching the shared return.
        switch (viewType) {
            case R.layout.item_section_header_live:
                holder = CategoryItemViewHolder.createPlain(inflater, parent);
                break;
            case R.layout.item_live_feed_video_single:
                holder = ViewHolderFactory.createLiveFeedHolder(inflater, parent, liveItemListener);
                break;
            case R.layout.item_live_feed_audio_single:
                holder = ViewHolderFactory.createArticleFeedHolder(inflater, parent, liveItemListener);
                break;
            case R.layout.item_live_feed_blog_single:
                holder = ViewHolderFactory.createLiveArticleHolder(inflater, parent, liveItemListener);
                break;
            case R.layout.item_live_feed_pager:
                holder = ViewHolderFactory.createFeedSectionsHolder(inflater, parent, liveItemListener);
                break;
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void updateLiveWidget(LiveDataWrapper data) {
        // The field is set before buildItems so that its null check keeps this new data rather
        // than any earlier value.
        liveData = data;
        List<FeedItem> rebuilt = buildItems(new CategoriesDataWrapper(data));
        // The list is replaced in place and the whole adapter redrawn, since rows can appear,
        // disappear or change layout.
        items.clear();
        items.addAll(rebuilt);
        notifyDataSetChanged();
    }

    @Override
    int getLiveInsertPosition() {
        return 0;
    }

    private void addVideoHeader(List<FeedItem> items, LiveDataWrapper liveData) {
        // The header text comes from a string resource; the pager item that follows carries the
        // whole live data and type 0 for videos.
        items.add(new FeedItem(R.layout.item_section_header_live, AppContextHolder.getString(R.string.live_feed_watch_live)));
        items.add(new PagerItem(liveData, 0));
    }

    private void addAudioHeader(List<FeedItem> items, LiveDataWrapper liveData) {
        items.add(new FeedItem(R.layout.item_section_header_live, AppContextHolder.getString(R.string.live_feed_listen_live)));
        items.add(new PagerItem(liveData, 1));
    }

    private void addBlogHeader(List<FeedItem> items, LiveDataWrapper liveData) {
        items.add(new FeedItem(R.layout.item_section_header_live, AppContextHolder.getString(R.string.live_feed_live_blog)));
        items.add(new PagerItem(liveData, 2));
    }

    /**
     * Inner class, so each instance belongs to its adapter. Its layout and id are worked out on
     * each call from the current list sizes, not stored.
     */
    class PagerItem extends FeedItem {

        // 0: videos, 1: audios, 2: blogs
        int pagerType;

        public PagerItem(LiveDataWrapper liveData, int pagerType) {
            super(liveData);
            this.pagerType = pagerType;
        }

        @Override
        public int getViewType() {
            // Stays item_empty when pagerType is not 0, 1 or 2.
            int viewType = R.layout.item_empty;
            switch (pagerType) {
                case 0:
                    if (getLiveData().getLiveVideos().size() == 1) {
                        viewType = R.layout.item_live_feed_video_single;
                    } else {
                        viewType = R.layout.item_live_feed_pager;
                    }
                    break;
                case 1:
                    if (getLiveData().getLiveAudios().size() == 1) {
                        viewType = R.layout.item_live_feed_audio_single;
                    } else {
                        viewType = R.layout.item_live_feed_pager;
                    }
                    break;
                case 2:
                    if (getLiveData().getLiveBlogs().size() == 1) {
                        viewType = R.layout.item_live_feed_blog_single;
                    } else {
                        viewType = R.layout.item_live_feed_pager;
                    }
                    break;
            }
            return viewType;
        }

        public long getStableId() {
            // Ids 10 to 12 mark single layouts and 13 to 15 pager layouts, for videos, audios and
            // blogs in that order; an unknown type gives 0.
            int viewType = 0;
            switch (pagerType) {
                case 0:
                    if (getLiveData().getLiveVideos().size() == 1) {
                        viewType = 10;
                    } else {
                        viewType = 13;
                    }
                    break;
                case 1:
                    if (getLiveData().getLiveAudios().size() == 1) {
                        viewType = 11;
                    } else {
                        viewType = 14;
                    }
                    break;
                case 2:
                    if (getLiveData().getLiveBlogs().size() == 1) {
                        viewType = 12;
                    } else {
                        viewType = 15;
                    }
                    break;
            }
            return viewType;
        }

    }
}
