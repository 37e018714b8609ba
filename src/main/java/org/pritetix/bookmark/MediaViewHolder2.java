/*
 * Binds one media episode row and exposes its state as a PlaybackItem. The constructor copies
 * title, live flag, timestamp, progress and duration from the Media once, and keeps the Media so
 * refreshProgress can read progress and duration again later. Play and details taps go to
 * ShowDetailAdapter.ShowDetailActions. createView inflates the EpisodeList layout, sets the holder
 * as its view model and makes the container consume its touches.
 */
package org.pritetix.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableLong;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.RfeApplication;
import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.databinding.EpisodeList;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player3.OngoingMediaPlayer;

public class MediaViewHolder2 extends RecyclerView.ViewHolder implements PlaybackItem {
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableBoolean selected = new ObservableBoolean();

    /**
     * Progress and duration start at 0 so bindings have a value before any media is read.
     */
    public final ObservableField<Integer> progressMillis = new ObservableField<>(0);
    public final ObservableField<Integer> durationMillis = new ObservableField<>(0);

    public final ObservableBoolean live = new ObservableBoolean();
    public final ObservableField<String> title  = new ObservableField<>();
    public final ObservableLong pubDateMillis  = new ObservableLong();

    private boolean clickable;
    private ShowDetailAdapter.ShowDetailActions listener;
    /**
     * Kept for refreshProgress; set once in the constructor and not replaced afterwards.
     */
    private ObservableField<Media> media = new ObservableField<>();
    private ObservableField<String> imageUrl = new ObservableField<>();;
    private OngoingMediaPlayer player;

    /**
     * Expects a non-null model, since its getters are read right away.
     */
    protected MediaViewHolder2(View view, boolean clickable, ShowDetailAdapter.ShowDetailActions listener, Media model) {
        super(view);
        this.listener = listener;
        this.clickable = clickable;

        this.live.set(model.isLive());
        this.title.set(model.getTitle());
        this.pubDateMillis.set(model.getPubDateTimestamp());
        this.progressMillis.set(model.getProgressInMillis());
        // Duration is multiplied by 1000 into the millisecond field, so 45 becomes 45000.
        this.durationMillis.set(model.getDuration() * 1000);

        // Fetches the session manager from the application instance while constructing.
        this.player = RfeApplication.getInstance().getSessionManager();

        this.media.set(model);

        imageUrl.set(model.getImage());
    }

    public static MediaViewHolder2 createView(LayoutInflater inflater, ViewGroup parent, boolean clickable, ShowDetailAdapter.ShowDetailActions listener, Media model) {
        EpisodeList itemBinding = EpisodeList.inflate(inflater, parent, false);
        MediaViewHolder2 holder = new MediaViewHolder2(itemBinding.getRoot(), clickable, listener, model);
        itemBinding.setViewModel(holder);
        // Consume all touches on the container
        itemBinding.container.setOnTouchListener((v, event) -> {
            return true;
        });
        return holder;
    }

    /**
     * The accessors return the live observables themselves, so a binding also sees later
     * refreshProgress updates.
     */
    @Override
    public ObservableField<Integer> getProgress() {
        return progressMillis;
    }

    @Override
    public ObservableField<String> getImageUrl() {
        return imageUrl;
    }

    /**
     * Sets only category and selected; the fields taken from the media keep their constructor
     * values.
     */
    public void bind(Category item, boolean isSelected) {
        category.set(item);
        selected.set(isSelected);
    }

    /**
     * Passes no media along, so the listener gets no reference to this item.
     */
    public void onPlayClick() {
        listener.onDetailsOpened();
    }

    /**
     * Reads duration and progress again from the same Media object, so changes to it after
     * construction reach the view; nothing happens when it is null.
     */
    public void refreshProgress() {
        if (media.get()!=null) {
            durationMillis.set(media.get().getDuration() * 1000);
            progressMillis.set(media.get().getProgressInMillis());
        }
    }

    @Override
    public ObservableField<Integer> getDuration() {
        return durationMillis;
    }

    @Override
    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public ObservableBoolean isLive() {
        return live;
    }

    @Override
    public void onPlayRequested(){
        listener.onPlayRequested();
    }
    @Override
    public ObservableLong getTimestamp() {
        return pubDateMillis;
    }
}
