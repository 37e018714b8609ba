/*
 * Builds the episode list of a media player screen as typed rows: an optional header for the
 * header media, an optional show-info row for the category, an episodes header, one row per
 * episode and a trailing empty row. rebuildItems makes this list from the adapter's fields and
 * refreshes everything. setUnavailable and updateEpisodes change a field and rebuild, while
 * setSelectedMedia only stores the media that bind compares against each episode id. Each row's
 * view type is its layout id, which is also its stable id except for episode rows, whose id is the
 * media id.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.adapter.MediaPlayerAdapter.AudioShowInfoViewHolder;
import org.pritetix.adapter.MediaPlayerAdapter.VideoShowInfoViewHolder;
import org.pritetix.databinding.ItemUnavailableEpisodeEpisodesHeaderBinding;
import org.pritetix.databinding.ItemUnavailableEpisodeHeaderBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.bookmark.MediaViewHolder.MediaItemActions;

public class MediaEpisodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, cleared and refilled by rebuildItems.
     */
    private List<EpisodeItem> items = new ArrayList<>();
    private Media  headerMedia;
    /**
     * Held by reference. updateEpisodes clears and refills this same list, so the list given to
     * the constructor is changed in place.
     */
    private List<Media> episodes;
    private Category category;
    private boolean audioOnly;
    private boolean unavailable;
    private MediaItemActions listener;
    private Media selectedMedia;

    public MediaEpisodesAdapter(Media headerMedia, List<Media> episodes, Media selectedMedia, Category category,
                                boolean audioOnly, boolean unavailable, MediaItemActions listener) {
        this.headerMedia = headerMedia;
        this.episodes = episodes;
        this.category = category;
        this.audioOnly = audioOnly;
        this.unavailable = unavailable;
        this.listener = listener;
        this.selectedMedia = selectedMedia;
        setHasStableIds(true);
        rebuildItems(category, episodes);
    }

    /**
     * One row. Episode and header rows carry a media, show-info rows carry a category, and the
     * episodes header and empty rows carry only a type. last is set only for the final episode.
     */
    private class EpisodeItem {

        private int viewType;
        private boolean last;
        private Media media;
        private Category category;

        public EpisodeItem(int viewType, Media media) {
            this.viewType = viewType;
            this.media = media;
        }

        public EpisodeItem(int viewType, Category category) {
            this.viewType = viewType;
            this.category = category;
        }

        public EpisodeItem(int viewType) {
            this.viewType = viewType;
        }

        public Media getMedia() {
            return media;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
    }


    private void rebuildItems(Category category, List<Media> episodes) {
        items.clear();
        // The header row for headerMedia is added only while unavailable is false.
        if (!unavailable)
            items.add(new EpisodeItem(R.layout.item_unavailable_episode_header, headerMedia));
        
        if (category != null) {
            // The audio show-info layout is chosen when the first episode is audio. An empty
            // episode list falls to the video layout.
            if (episodes.size() > 0 && episodes.get(0).isAudio()) {
                items.add(new EpisodeItem(R.layout.item_media_player_audio_show_info, category));
            } else {
                items.add(new EpisodeItem(R.layout.item_media_player_show_info, category));
            }
        }

        items.add(new EpisodeItem(R.layout.item_unavailable_episode_episodes_header));

        for (int i = 0; i < episodes.size(); i++) {
            // The episode layout follows audioOnly, not each media's own type. Only the final
            // episode is flagged last; with 3 episodes, index 2.
            EpisodeItem item = new EpisodeItem(audioOnly ? R.layout.item_episode_audio : R.layout.item_episode_video, episodes.get(i));
            if (i == episodes.size() - 1) {
                item.setLast(true);
            }
            items.add(item);
        }

        items.add(new EpisodeItem(R.layout.item_empty));
        
        // For example, with unavailable false, a category and 3 episodes: 1 + 1 + 1 + 3 + 1 = 7
        // rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        EpisodeItem item = items.get(position);
        if (item.getViewType() == R.layout.item_episode_audio
                || item.getViewType() == R.layout.item_episode_video) {
            return item.getMedia().getId();
        }
        // Non-episode rows use their layout id. Each such layout appears at most once per build,
        // so these ids never repeat among themselves.
        return item.getViewType();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void setSelectedMedia(Media media) {
        // Nothing is refreshed here. The new selection appears on rows as they are next bound.
        selectedMedia = media;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
        // Rebuilds with the stored category and episodes, adding or dropping the header row.
        rebuildItems(category, episodes);
    }

    public void updateEpisodes(List<Media> episodes) {
        this.episodes.clear();
        this.episodes.addAll(episodes);
        rebuildItems(category, this.episodes);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EpisodeItem item = items.get(position);
        // The episodes header and empty rows have no case, because their content is fixed when
        // they are created.
        switch (item.getViewType()) {
            case R.layout.item_episode_audio:
            case R.layout.item_episode_video: {
                final Media media = item.getMedia();
                // Selection compares ids, so another instance of the same media still counts as
                // selected.
                boolean selected = selectedMedia != null && media.getId() == selectedMedia.getId();
                ((MediaViewHolder) holder).bind(media, selected, item.isLast());
                break;
            }
            case R.layout.item_media_player_audio_show_info: {
                AudioShowInfoViewHolder viewHolder = (AudioShowInfoViewHolder) holder;
                viewHolder.bind(category);
                break;
            }
            case R.layout.item_media_player_show_info: {
                VideoShowInfoViewHolder viewHolder = (VideoShowInfoViewHolder)holder;
                viewHolder.bind(category);
                break;
            }
            case R.layout.item_unavailable_episode_header: {
                UnavailableEpisodeViewHolder viewHolder = (UnavailableEpisodeViewHolder)holder;
                // The header gets the adapter's category together with the header media stored in
                // the row.
                viewHolder.bind(category, item.getMedia());
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case R.layout.item_empty:
                holder = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
            case R.layout.item_episode_audio:
                holder = MediaViewHolder.createAudio(LayoutInflater.from(parent.getContext()),
                        parent, audioOnly, false, listener, false);
                break;
            case R.layout.item_episode_video:
                holder = MediaViewHolder.createVideo(LayoutInflater.from(parent.getContext()), parent, audioOnly, false, listener);
                break;
            case R.layout.item_media_player_audio_show_info:
                holder = AudioShowInfoViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener, audioOnly);
                break;
            case R.layout.item_media_player_show_info:
                holder = VideoShowInfoViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener, audioOnly);
                break;
            case R.layout.item_unavailable_episode_header:
                holder = UnavailableEpisodeViewHolder.create(LayoutInflater.from(parent.getContext()), parent, audioOnly);
                break;
            case R.layout.item_unavailable_episode_episodes_header:
                holder = EpisodesHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent, audioOnly);
                break;
        }
        return holder;
    }

    
    /**
     * Data-binding view model for the header row. bind sets the observable category and media that
     * the layout reads.
     */
    public static class UnavailableEpisodeViewHolder extends RecyclerView.ViewHolder {
        public final ObservableField<Category> category = new ObservableField<>();
        public final ObservableField<Media> media = new ObservableField<>();

        private boolean audioMode;

        UnavailableEpisodeViewHolder(ItemUnavailableEpisodeHeaderBinding binding, boolean audioMode) {
            super(binding.getRoot());
            this.audioMode = audioMode;
            binding.setViewModel(this);
        }

        static UnavailableEpisodeViewHolder create(LayoutInflater inflater, ViewGroup parent, boolean audioMode) {
            final ItemUnavailableEpisodeHeaderBinding binding = ItemUnavailableEpisodeHeaderBinding.inflate(inflater, parent, false);
            return new UnavailableEpisodeViewHolder(binding, audioMode);
        }

        public void bind(Category category, Media media) {
            this.category.set(category);
            this.media.set(media);
        }
        
        public Media getMedia() {
            return media.get();
        }
    }

    /**
     * View model for the episodes header. Its audio flag is set once at creation, because
     * onBindViewHolder never binds this row.
     */
    public static class EpisodesHeaderViewHolder extends RecyclerView.ViewHolder {
        public ObservableBoolean audioMode;

        EpisodesHeaderViewHolder(ItemUnavailableEpisodeEpisodesHeaderBinding binding, boolean audioMode) {
            super(binding.getRoot());
            this.audioMode = new ObservableBoolean();
            this.audioMode.set(audioMode);
            binding.setViewModel(this);
        }

        static EpisodesHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent, boolean audioMode) {
            final ItemUnavailableEpisodeEpisodesHeaderBinding binding = ItemUnavailableEpisodeEpisodesHeaderBinding.inflate(inflater, parent, false);
            return new EpisodesHeaderViewHolder(binding, audioMode);
        }
    }
}
