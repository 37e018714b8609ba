/*
 * Audio variant of MediaCategoryAdapter for the live feed. It overrides section hooks to add a
 * continue-listening section and, when live audios exist, a live header row followed by a live
 * item. Its own view types are created through ViewHolderFactory and bound from the FeedItem,
 * while any other type goes to the superclass for ids, creation and binding. isAudioMode returns
 * true, and getShowViewType answers with the dark audio bookmark layout.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.adapter.FeedAdapter.FeedItem;
import org.pritetix.adapter.articlelist.media.AudioBookmarkHolder;
import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.adapter.articlelist.media.MediaProgressHolder;
import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.feed.ArticleFeedHolder;
import org.pritetix.live.adapter.feed.FeedSectionsHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;
import org.pritetix.frd.R;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.bookmark.CategoryItemViewHolder.CategoryItemListener;

public class LiveFeedAdapter extends MediaCategoryAdapter {

    public LiveFeedAdapter(CategoriesDataWrapper dataWrapper, LiveItemListener liveItemListener, MediaActionListener mediaListener, CategoryItemListener categoryListener) {
        super(dataWrapper, liveItemListener, mediaListener, categoryListener);
    }

    /**
     * Adds exactly two rows: a header with the listen-live string and a LiveFeedItem that carries
     * the live data.
     */
    private void addLiveItems(List<FeedItem> items, LiveDataWrapper liveData) {
        items.add(new FeedItem(R.layout.item_section_header_live, AppContextHolder.getString(R.string.live_feed_listen_live)));
        items.add(new LiveFeedItem(liveData, 1));
    }

    @Override
    void addSections(List<FeedItem> items, final CategoriesDataWrapper dataWrapper) {
        // The whole section, header included, is skipped when there is nothing to continue. Only
        // the final wrapper is flagged last; with 3 wrappers only index 2 gets true.
        if (!dataWrapper.getContinueWatching().isEmpty()) {
            items.add(new FeedItem(R.layout.item_section_header_dark, AppContextHolder.getString(R.string.continue_listening)));
            for (int i=0; i<dataWrapper.getContinueWatching().size(); i++) {
                MediaProgressWrapper wrapper = dataWrapper.getContinueWatching().get(i);
                items.add(new FeedItem(R.layout.item_continue_watching_audio, wrapper, i == dataWrapper.getContinueWatching().size() - 1));
            }
        }
    }

    @Override
    void addLiveSection(List<FeedItem> items) {
        // Needs both non-null live data and at least one live audio.
        if (liveData != null && !liveData.getLiveAudios().isEmpty()) {
            addLiveItems(items, liveData);
        }
    }

    @Override
    protected int getMyShowsPosition() {
        // 2 is the number of rows addLiveItems adds. Without live audios the superclass position
        // is used.
        if (liveData == null || liveData.getLiveAudios().isEmpty())
            return super.getMyShowsPosition();
        else {
            return 2;
        }
    }

    @Override
    public long getItemId(int position) {
        FeedItem item = items.get(position);
        // Bookmark rows use the audio id. Continue-listening rows use the media id shifted by a
        // fixed constant, so their id differs from the raw media id. All other rows defer to the
        // superclass.
        if (item.getViewType() == R.layout.item_bookmark_audio_dark)
            return item.getBookmark().getAudio().getId();
        if (item.getViewType() == R.layout.item_continue_watching_audio)
            return item.getMediaProgress().getMedia().getId() + 2131558574;
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedItem item = items.get(position);
        
        switch (item.getViewType()) {
            case R.layout.item_continue_watching_audio:
                ((MediaProgressHolder)holder).bind(item);
                break;
            case R.layout.item_bookmark_audio_dark:
                ((AudioBookmarkHolder)holder).bind(item);
                break;
            case R.layout.item_live_feed_pager:
                ((FeedSectionsHolder)holder).bindAudios(item.getLiveData().getLiveAudios());
                break;
            case R.layout.item_live_feed_audio_single:
                // Single rows show only the first live audio, together with its stream's is24
                // flag.
                LiveAudio audio = item.getLiveData().getLiveAudios().get(0);
                ((ArticleFeedHolder)holder).bindMedia(audio, audio.getLiveStream().is24());
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case R.layout.item_bookmark_audio_dark:
                holder = ViewHolderFactory.createAudioBookmarkHolder(inflater, parent, mediaListener);
                break;
            case R.layout.item_live_feed_audio_single:
                holder = ViewHolderFactory.createArticleFeedHolder(inflater, parent, liveItemListener);
                break;
            case R.layout.item_continue_watching_audio:
                holder = ViewHolderFactory.createMediaProgressHolder(inflater, parent, mediaListener);
                break;
            default:
                // Types not listed here, including item_live_feed_pager that onBindViewHolder
                // handles in this class, are created by the superclass.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    boolean isAudioMode() {
        return true;
    }

    @Override
    int getShowViewType() {
        return R.layout.item_bookmark_audio_dark;
    }
}
