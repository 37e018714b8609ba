/*
 * Shows one in-progress media feed item. bind takes the feed item's MediaProgressWrapper and fills
 * observable fields for the image, titles, bookmark state, progress, duration and whether playback
 * has started. The displayed percentage comes from the wrapper, while started is read from the
 * media's own progress.
 */
package org.pritetix.adapter.articlelist.media;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.databinding.ItemMediaProgressBinding;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.adapter.FeedAdapter.FeedItem;
import org.pritetix.utils.DateTimeUtils;

public class MediaProgressHolder extends RecyclerView.ViewHolder {
    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> showTitle = new ObservableField<>();
    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableBoolean available = new ObservableBoolean();
    public final ObservableField<Integer> progress = new ObservableField<>();
    public final ObservableField<String> duration = new ObservableField<>();
    public final ObservableBoolean started = new ObservableBoolean();
    /**
     * This follows the feed item's mark flag, whereas available is read from BookmarkRepository.
     */
    public final ObservableBoolean saved = new ObservableBoolean();
    private MediaActionListener listener;

    public MediaProgressHolder(ItemMediaProgressBinding binding, MediaActionListener listener) {
        super(binding.getRoot());
        binding.setHolder(this);
        this.listener = listener;
    }

    public void bind(FeedItem feedItem) {
        MediaProgressWrapper wrapper = feedItem.getMediaProgress();
        image.set(wrapper.getMedia().getImage());
        title.set(wrapper.getMedia().getTitle());
        showTitle.set(wrapper.getMedia().getShowTitle());
        media.set(wrapper.getMedia());
        available.set(BookmarkRepository.isMediaBookmarked(wrapper.getMedia()));
        // A wrapper progress of 0.5 gives 50, and 0.02 gives 2, which is then shown as 5.
        int currentProgress = Math.round(wrapper.getProgress() * 100);
        // progress between 1 and 4 percent is shown as 5
        progress.set(currentProgress > 0 && currentProgress < 5 ? 5 : currentProgress);
        // media was set just above, so media.get() is the wrapper's media, and its duration is
        // multiplied by 1000 before formatting.
        duration.set(DateTimeUtils.formatDuration(media.get().getDuration() *  1000));
        // This reads the media's own progress, not the wrapper's, so started and the shown
        // percentage can disagree.
        started.set(media.get().getProgress() > 0);
        saved.set(feedItem.isMarked());
    }

    public void openMedia() {
        listener.openMedia(media.get());
    }
}
