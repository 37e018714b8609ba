/*
 * Holds the display state of one media item with its progress and forwards taps to a
 * MediaActionListener. bind reads everything from a MediaProgressWrapper and asks
 * BookmarkRepository whether the media is bookmarked. The article media holders reuse this class
 * with their own layouts.
 */
package org.pritetix.adapter.articlelist.media;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;

public class MediaItemHolder extends RecyclerView.ViewHolder {
    public final ObservableField<String> image = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> showTitle = new ObservableField<>();
    public final ObservableField<Media> media = new ObservableField<>();
    /**
     * This tracks whether the media is bookmarked, and toggleSave flips it.
     */
    public final ObservableBoolean available = new ObservableBoolean();
    public final ObservableField<Integer> progress = new ObservableField<>();
    private MediaActionListener listener;

    public MediaItemHolder(View itemView, MediaActionListener listener) {
        super(itemView);

        this.listener = listener;
    }

    public void bind(MediaProgressWrapper wrapper) {
        image.set(wrapper.getMedia().getImage());
        title.set(wrapper.getMedia().getTitle());
        showTitle.set(wrapper.getMedia().getShowTitle());
        media.set(wrapper.getMedia());
        available.set(BookmarkRepository.isMediaBookmarked(wrapper.getMedia()));
        // The wrapper's progress is multiplied by 100 and rounded, so 0.034 gives 3, which the
        // next line raises to 5.
        int currentProgress = Math.round(wrapper.getProgress() * 100);
        // progress between 1 and 4 percent is shown as 5
        progress.set(currentProgress > 0 && currentProgress < 5 ? 5 : currentProgress);
    }

    public void toggleSave() {
        // Calls toggleBookmark whatever the current state is, then flips available locally without
        // waiting for the listener.
        listener.toggleBookmark(media.get());
        available.set(!available.get());
    }

    public void openMedia() {
        listener.openMedia(media.get());
    }
}
