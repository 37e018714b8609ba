/*
 * Specializes MediaCategoryAdapter for a video home screen. It adds a watch-live header and a live
 * feed item when live videos exist, and a continue-watching pager when that list has entries. Show
 * rows use the dark video bookmark layout. Holder creation and binding handle the video bookmark
 * and live layouts here and pass every other type to the superclass.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.adapter.articlelist.media.VideoBookmarkHolder;
import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.feed.FeedSectionsHolder;
import org.pritetix.live.adapter.feed.LiveFeedHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.bookmark.CategoryItemViewHolder;

public class HomeLiveAdapter extends MediaCategoryAdapter {
    public HomeLiveAdapter(CategoriesDataWrapper data, LiveWidgetAdapter.LiveItemListener liveItemListener, MediaActionListener mediaListener, CategoryItemViewHolder.CategoryItemListener listener) {
        super(data, liveItemListener, mediaListener, listener);
    }

    /**
     * The header and the live item are always added together as a pair.
     */
    private void addLiveSection(List<FeedItem> result, LiveDataWrapper liveData) {
        result.add(new FeedItem(R.layout.item_section_header_live, AppContextHolder.getString(R.string.live_feed_watch_live)));
        result.add(new LiveFeedItem(liveData, 0));
    }

    @Override
    void addSections(List<FeedItem> result, CategoriesDataWrapper data) {
        // getContinueWatching() is not null-checked and must return a list; the pager row receives
        // the list along with the same title as its header.
        if (!data.getContinueWatching().isEmpty()) {
            result.add(new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.continue_watching)));
            result.add(new FeedItem(R.layout.item_continue_watching_pager, data.getContinueWatching(), AppContextHolder.getString(R.string.continue_watching)));
        }
    }

    @Override
    void addLiveSection(List<FeedItem> result) {
        // liveData is inherited; whenever it is set, getLiveVideos() must be non-null.
        if (liveData != null && !liveData.getLiveVideos().isEmpty()) {
            addLiveSection(result, liveData);
        }
    }

    @Override
    protected int getMyShowsPosition() {
        if (liveData != null && !liveData.getLiveVideos().isEmpty()) {
            // Returns 2 whenever live videos exist, matching the two rows addLiveSection adds;
            // otherwise the superclass position is used.
            return 2;
        } else {
            return super.getMyShowsPosition();
        }
    }

    @Override
    public long getItemId(int position) {
        FeedItem feedItem = items.get(position);

        // Video bookmark rows take the video's id, so the id follows the video rather than the
        // position; all other rows use the superclass id.
        if (feedItem.getViewType() == R.layout.item_bookmark_video_dark) {
            return feedItem.getBookmark().getVideo().getId();
        }

        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedItem feedItem = items.get(position);

        switch (feedItem.getViewType()) {
            case R.layout.item_bookmark_video_dark:
                ((VideoBookmarkHolder) holder).bind(feedItem);
                break;
            case R.layout.item_live_feed_pager:
                ((FeedSectionsHolder) holder).bindVideos(feedItem.getLiveData().getLiveVideos());
                break;
            case R.layout.item_live_feed_video_single:
                // The single-video layout shows only the first live video, so the list must be
                // non-empty; the is24() flag of its stream is passed through unchanged.
                LiveVideo liveVideo = feedItem.getLiveData().getLiveVideos().get(0);
                ((LiveFeedHolder) holder).bindMedia(liveVideo, liveVideo.getLiveStream().is24());
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // item_live_feed_pager has no case here, so its holder comes from the superclass, while
        // the bind switch above treats it as FeedSectionsHolder.
        switch (viewType) {
            case R.layout.item_bookmark_video_dark:
                viewHolder = ViewHolderFactory.createVideoBookmarkHolder(inflater, parent, mediaListener);
                break;
            case R.layout.item_live_feed_video_single:
                viewHolder = ViewHolderFactory.createLiveFeedHolder(inflater, parent, liveItemListener);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }

    @Override
    boolean isAudioMode() {
        // This adapter always runs in video mode.
        return false;
    }

    @Override
    int getShowViewType() {
        // Show rows use the dark video bookmark layout, which both the create and bind switches
        // above handle.
        return R.layout.item_bookmark_video_dark;
    }
}
