/*
 * Drives a show's detail screen. Every change of layout or episodes rebuilds a flat list of
 * ShowDetailItem rows from the media list and flags, then notifies the whole adapter. Stable ids
 * come from media ids for episode rows and from layout ids for the rest. The header holder created
 * in onCreateViewHolder is kept so refreshHeaderProgress can reach it. Episode rows are bound with
 * a flag marking the one that matches currentMedia by id.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.databinding.EpisodesHeaderBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.SimpleViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.bookmark.BlockedMediaViewHolder;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.bookmark.MediaViewHolder2;

/**
 * Rows in order: a show header (audio or video variant, or a tablet placeholder), the episodes header, one row per episode
 * except the initial media, an empty-state row when no episode remains, and a trailing empty row.
 */
public class ShowDetailAdapter<T extends Media> extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Held by reference. updateItems clears and refills this same list, so the list passed to the
     * constructor changes with it.
     */
    private List<T> media;
    private Category category;

    private MediaViewHolder.MediaItemActions episodeListener;

    public MediaViewHolder2 headerHolder;

    /**
     * Compared by id in onBindViewHolder; null marks no episode as current.
     */
    public Media currentMedia;
    private boolean audio;
    private boolean tabletLayout;

    private T initialMedia;
    private List<ShowDetailItem> items = new ArrayList<>();

    private boolean showAll;
    private ShowDetailActions actions;
    public Date date;

    public ShowDetailAdapter(List<T> media, Media currentMedia, Category category, boolean audio, boolean tabletLayout,MediaViewHolder.MediaItemActions listener, ShowDetailActions details, boolean showAll, Date date, T initialMedia) {
        this.media = media;
        this.category = category;
        this.audio = audio;
        this.tabletLayout = tabletLayout;
        this.episodeListener = listener;
        this.currentMedia = currentMedia;
        this.actions = details;
        this.showAll = showAll;
        this.date = date;
        this.initialMedia = initialMedia;
        this.setHasStableIds(true);
        buildItems(category, media);
    }

    @Override
    public long getItemId(int position) {
        // Each non-episode layout is added at most once per build, so its layout id can serve as
        // its stable id.
        ShowDetailItem item = items.get(position);
        if (item.getViewType() == R.layout.item_episode_audio || item.getViewType() == R.layout.item_episode_video_card)
            return item.getMedia().getId();
        else
            return item.getViewType();
    }

    private void buildItems(Category category, List<T> media) {
        // Rows are rebuilt from scratch, so per-row state such as the last flag is recomputed on
        // each call.
        items.clear();

        // The tablet placeholder takes precedence, so a tablet layout with audio still gets the
        // placeholder.
        if (tabletLayout) {
            items.add(new ShowDetailItem(R.layout.empty_layout_tablet_landscape, category));
        } else if (audio) {
            items.add(new ShowDetailItem(R.layout.item_show_detail_header_audio, category));
        } else {
            items.add(new ShowDetailItem(R.layout.item_show_detail_header, category));
        }

        items.add(new ShowDetailItem(R.layout.item_show_detail_episodes_header));

        //filter items to get rif of initial media
        boolean initialFound = false;

        for (int i =0; i<media.size(); i++) {
            final T item = media.get(i);
            // initialMedia must be non-null; every entry sharing its id is left out.
            if (item.getId() == initialMedia.getId()) { //filter out initial media
                initialFound = true;
            } else {
                ShowDetailItem episodeItem = new ShowDetailItem(audio ? R.layout.item_episode_audio : R.layout.item_episode_video_card, item);
                // The last flag follows the index in media, not the rows shown. For media A, B, C
                // with C as the initial media, rows A and B are added and neither is marked last.
                if (i == media.size()-1)
                    episodeItem.setLast(true);
                items.add(episodeItem);
            }
        }

        // The empty-state row appears with no media, or with a single entry that is the initial
        // media. With the initial media plus one other, that other is shown and no empty row is
        // added.
        if (media.size() < 1 || (initialFound && media.size() < 2))
            items.add(new ShowDetailItem(R.layout.item_show_detail_episode_empty));

        items.add(new ShowDetailItem(R.layout.item_empty));

        // Called from the constructor and both setters, so each rebuild redraws every row.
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

    public List<T> getItems() {
        // Returns the media list, not the built rows.
        return this.media;
    }

    public T getInitialMedia() {
        return this.initialMedia;
    }

    public void setTabletLayout(boolean tabletLayout) {
        this.tabletLayout = tabletLayout;
        buildItems(category, media);
    }

    public void updateItems(List<T> media, boolean showAll, Date date) {
        this.showAll = showAll;
        this.date = date;
        // The new entries are copied into the held list before the rebuild.
        this.media.clear();
        this.media.addAll(media);
        buildItems(category, this.media);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ShowDetailItem item = items.get(position);

        switch (item.getViewType()) {
            case R.layout.item_show_detail_header:
            case R.layout.item_show_detail_header_audio:
                // In tablet layout, onCreateViewHolder gives these view types a SimpleViewHolder,
                // so the cast is skipped. The second argument tells whether media is non-empty,
                // and it counts the initial media.
                if (!tabletLayout)
                    ((MediaViewHolder2)holder).bind(this.category, this.media.size()>0);
                break;
            case R.layout.item_show_detail_episodes_header:
                ((EpisodesHeaderViewHolder)holder).bind(showAll, date);
                break;
            case R.layout.item_episode_audio:
            case R.layout.item_episode_video_card:
                MediaViewHolder mediaViewHolder = (MediaViewHolder)holder;
                Media media = item.getMedia();
                boolean isCurrent = this.currentMedia != null && media.getId() == currentMedia.getId();
                mediaViewHolder.bind(media, isCurrent, item.isLast());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder result = null;

        switch (viewType) {
            case R.layout.item_show_detail_header_audio:
            case R.layout.item_show_detail_header:
                // Audio headers come from BlockedMediaViewHolder and video headers from
                // MediaViewHolder2; either is stored in headerHolder. onPlayClick runs once here
                // at creation, not on each bind.
                if (tabletLayout) {
                    result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout_tablet_landscape, parent, false));
                } else {
                    if (audio)
                        headerHolder = BlockedMediaViewHolder.createView(LayoutInflater.from(parent.getContext()), parent, audio, actions, initialMedia);
                    else
                        headerHolder = MediaViewHolder2.createView(LayoutInflater.from(parent.getContext()), parent, audio, actions, initialMedia);

                    headerHolder.onPlayClick();
                    result = headerHolder;
                }
                break;
            case R.layout.item_show_detail_episodes_header:
                result = EpisodesHeaderViewHolder.create(LayoutInflater.from(parent.getContext()), parent, actions);
                break;
            case R.layout.item_show_detail_episode_empty:
                result = new ShowDetailEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_detail_episode_empty, parent, false));
                break;
            case R.layout.item_episode_audio:
                result = MediaViewHolder.createAudio(LayoutInflater.from(parent.getContext()), parent , audio, true, episodeListener, false);
                break;
            case R.layout.item_episode_video_card:
                result = MediaViewHolder.createLive(LayoutInflater.from(parent.getContext()), parent , audio, true, episodeListener);
                break;
            case R.layout.empty_layout_tablet_landscape:
                result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout_tablet_landscape, parent, false));
                break;
            case R.layout.item_empty:
                result = new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
                break;
        }

        return result;
    }

    /**
     * Does nothing until a non-tablet header holder has been created; after that it reaches the
     * most recently created one.
     */
    public void refreshHeaderProgress() {
        if (headerHolder != null) {
            headerHolder.refreshProgress();
        }
    }

    /**
     * Shows the show-all flag and date through observable fields and forwards sort and filter
     * clicks to the shared actions.
     */
    public static class EpisodesHeaderViewHolder extends RecyclerView.ViewHolder {

        private ShowDetailActions actions;
        public final ObservableBoolean showAll = new ObservableBoolean(false);
        public final ObservableField<Date> date = new ObservableField<>();

        EpisodesHeaderViewHolder(EpisodesHeaderBinding binding, ShowDetailActions actions) {
            super(binding.getRoot());
            this.actions = actions;
            binding.setItem(this);
        }

        static EpisodesHeaderViewHolder create(LayoutInflater inflater, ViewGroup parent, ShowDetailActions actions) {
            EpisodesHeaderBinding binding = EpisodesHeaderBinding.inflate(inflater, parent, false);
            return new EpisodesHeaderViewHolder(binding, actions);
        }

        public void bind(boolean showAll, Date date) {
            this.showAll.set(showAll);
            this.date.set(date);
        }

        public void onSortClicked() {
            actions.onSortChanged();
        }

        public void onFilterClicked() {
            actions.onFilterChanged();
        }
    }

    public static class ShowDetailEmptyViewHolder extends RecyclerView.ViewHolder {
        public ShowDetailEmptyViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }
    }

    /**
     * Inner rather than static so it can hold the adapter's media type T; the last flag is set
     * only by buildItems.
     */
    private class ShowDetailItem {
        private int viewType;
        private T media;
        private Category category;
        private boolean last;

        public ShowDetailItem(int viewType) {
            this.viewType = viewType;
        }

        public ShowDetailItem(int viewType, T media) {
            this.viewType = viewType;
            this.media = media;
        }

        public ShowDetailItem(int viewType, Category category) {
            this.viewType = viewType;
            this.category = category;
        }

        public T getMedia() {
            return media;
        }

        public int getViewType() {
            return viewType;
        }

        public boolean isLast() { return this.last; }

        public void setLast(boolean last) {
            this.last = last;
        }
    }

    /**
     * Passed to both header holder factories and to the episodes header, which calls onSortChanged
     * and onFilterChanged.
     */
    public interface ShowDetailActions {
        void onDetailsOpened();
        void onPlayRequested();
        void onSortChanged();
        void onFilterChanged();
    }
}
