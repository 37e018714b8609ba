/*
 * Feeds the live widget list from a LiveDataWrapper laid out as consecutive segments. Live videos
 * come first, then live audios, then live blogs, then a divider and today's schedule, and the last
 * two appear only when the schedule is non-empty. getItemCount, getItemId, getItemViewType and
 * onBindViewHolder each recompute the same segment bounds from the list sizes, so they must stay
 * in step. The view type of each position is a layout resource id, and onCreateViewHolder switches
 * on it to build the matching holder. Bind-time casts rely on that pairing. setData swaps the
 * wrapper and refreshes every row.
 */
package org.pritetix.live.adapter.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.base.Media;
import org.pritetix.ui.holder.ViewHolderFactory;

public class LiveWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks that the row holders raise: category info with an audio flag, reminder toggles,
     * article taps and media playback.
     */
    public interface LiveItemListener {

        void onInfoClicked(Category category, boolean isSound);

        void onReminderChanged(boolean isAdded);

        void onArticleClicked(Article article);

        void openMedia(Media media);
    }


    /**
     * Read on every position lookup, so its lists must not change size without a following setData
     * or notify call.
     */
    private LiveDataWrapper data;

    private LiveItemListener listener;

    public LiveWidgetAdapter(LiveDataWrapper data, LiveItemListener liveItemListener) {
        this.data = data;

        this.listener = liveItemListener;

        // Stable ids let RecyclerView keep rows across notifyDataSetChanged, so each id must stay
        // unique and fixed for the same item.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // The schedule adds one extra row for the divider. For example, with 2 videos, 1 audio, 1
        // blog and 3 scheduled items the count is 2+1+1+(3+1)=8. With no scheduled items it is 4
        // and no divider appears.
        return data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()
                + ((data.getTodaySchedule().size() > 0) ? (data.getTodaySchedule().size() + 1) : 0); //This is to add one divider item;
    }

    @Override
    public long getItemId(int position) {
        // Uses the same segment bounds as getItemViewType; each branch subtracts the sizes of the
        // earlier segments to get an index into its own list.
        if (position < data.getLiveVideos().size()) {
            return data.getLiveVideos().get(position).getId();
        } else if (position < data.getLiveVideos().size() + data.getLiveAudios().size()) {
            return data.getLiveAudios().get(position - data.getLiveVideos().size()).getId();
        } else {
            if (position < data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()) {
                return data.getLiveBlogs().get(position - data.getLiveVideos().size() - data.getLiveAudios().size()).getId();
            } else if (position == data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()) {
                // The divider has no entity, so it uses the fixed id 1.
                return 1;
            } else {
                // Skips the divider with the extra -1. In the 2/1/1/3 example, position 5 maps to
                // schedule index 0 and position 7 to index 2.
                return data.getTodaySchedule().get(position - data.getLiveVideos().size() - data.getLiveAudios().size() - data.getLiveBlogs().size() - 1).getId();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns layout ids as view types so that onCreateViewHolder can switch on them directly.
        if (position < data.getLiveVideos().size()) {
            return R.layout.item_live_widget_live_video;
        } else if (position < data.getLiveVideos().size() + data.getLiveAudios().size()) {
            return R.layout.item_live_widget_live_audio;
        } else {
            if (position < data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()) {
                return R.layout.item_live_feed_blog;
            } else if (position == data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()) {
                return R.layout.item_live_widget_divider;
            } else {
                // Scheduled rows pick the video or audio layout from the item itself, so one list
                // can mix both.
                return data.getTodaySchedule().get(position - data.getLiveVideos().size() - data.getLiveAudios().size() - data.getLiveBlogs().size() - 1).isVideo() ? R.layout.item_live_widget_scheduled_video : R.layout.item_live_widget_scheduled_audio;
            }
        }
    }

    /**
     * Replaces all data and redraws every row. There is no per-item diff.
     */
    public void setData(LiveDataWrapper data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < data.getLiveVideos().size()) {
            LiveVideo video = data.getLiveVideos().get(position);
            VideoLiveHolder videoLiveHolder = (VideoLiveHolder) holder;
            // Only the row at position 0 is highlighted, and the 24-hour flag of the live stream
            // decides whether the date is shown.
            videoLiveHolder.bindMediaDetails(video, position == 0, video.getLiveStream().is24());
        } else if (position < data.getLiveVideos().size() + data.getLiveAudios().size()) {
            LiveAudio audio = data.getLiveAudios().get(position - data.getLiveVideos().size());
            AudioLiveHolder audioLiveHolder = (AudioLiveHolder) holder;
            // position == 0 can only hold here when there are no live videos, so the first audio
            // is highlighted only in that case.
            audioLiveHolder.bindMediaDetails(audio, position == 0, audio.getLiveStream().is24());
        } else if (position < data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()) {
            // A live blog is shown as in the live feed's blog pages.
            ((BaseItemHolder) holder).bindArticle(data.getLiveBlogs().get(position - data.getLiveVideos().size() - data.getLiveAudios().size()), position == 0);
        } else if (position == data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size()) {
            // The divider has nothing to bind
        } else {
            // Highlights the first scheduled item, the row just after the divider. In the 2/1/1/3
            // example that is position 5.
            final boolean highlighted = position == (data.getLiveVideos().size() + data.getLiveAudios().size() + data.getLiveBlogs().size() + 1);

            final Media scheduledItem = data.getTodaySchedule().get(position - data.getLiveVideos().size() - data.getLiveAudios().size() - data.getLiveBlogs().size() - 1);

            // Category may be null. The scheduled holder then hides the info menu entry.
            final Category category = RfeApplication.getInstance().getSyncManager().getCategory(scheduledItem);

            if (scheduledItem.isVideo()) {
                // The cast is valid because getItemViewType chose the scheduled-video layout by
                // the same isVideo test.
                final ScheduledVideoHolder scheduledVideoHolder = (ScheduledVideoHolder) holder;
                scheduledVideoHolder.bind(scheduledItem, category, highlighted);
            } else {
                final ScheduledAudioHolder scheduledAudioHolder = (ScheduledAudioHolder) holder;
                scheduledAudioHolder.bind(scheduledItem, category, highlighted);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case R.layout.item_live_widget_live_video:
                return ViewHolderFactory.createVideoLiveHolder(layoutInflater, parent, listener);
            case R.layout.item_live_widget_live_audio:
                return ViewHolderFactory.createAudioLiveHolder(layoutInflater, parent, listener);
            case R.layout.item_live_feed_blog:
                // Blog rows are built by the factory's scheduled-feed method, and onBindViewHolder
                // binds them as BaseItemHolder.
                return ViewHolderFactory.createScheduledFeedHolder(layoutInflater, parent, listener);
            case R.layout.item_live_widget_divider:
                return ViewHolderFactory.createLiveDividerHolder(layoutInflater, parent);
            case R.layout.item_live_widget_scheduled_video:
                return ViewHolderFactory.createScheduledVideoHolder(layoutInflater, parent, listener);
            case R.layout.item_live_widget_scheduled_audio:
                return ViewHolderFactory.createScheduledAudioHolder(layoutInflater, parent, listener);
            default:
                // Reached only for a view type that getItemViewType never returns.
                return null;
        }
    }
}
