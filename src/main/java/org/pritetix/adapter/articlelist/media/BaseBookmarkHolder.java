/*
 * Holds the display state of one bookmarked media row and routes its taps to a
 * MediaActionListener. bind copies the feed item's bookmark, and the media that a subclass picks
 * through selectMedia, into observable fields the layout reads. openMedia and the popup menu then
 * act on that stored media and bookmark. The popup offers the offline entry only while the
 * bookmark is not saved offline, and each menu choice calls one listener method.
 */
package org.pritetix.adapter.articlelist.media;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.adapter.FeedAdapter.FeedItem;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public abstract class BaseBookmarkHolder extends RecyclerView.ViewHolder {
    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableBoolean isAudio = new ObservableBoolean();
    public final ObservableBoolean playing = new ObservableBoolean();
    public final ObservableField<Integer> progress = new ObservableField<>();
    public final ObservableField<String> duration = new ObservableField<>();
    public final ObservableBoolean started = new ObservableBoolean();
    public final ObservableBoolean savedOffline = new ObservableBoolean();
    private MediaActionListener listener;
    /**
     * Kept from the last bind so the offline action can pass the whole bookmark to the listener,
     * not just the selected media.
     */
    private Bookmark bookmark;

    public BaseBookmarkHolder(View view, MediaActionListener listener) {
        super(view);

        this.listener = listener;
    }

    public void bind(FeedItem feedItem) {
        // The playing state comes from the feed item's mark flag, not from anything in the media.
        playing.set(feedItem.isMarked());

        bookmark = feedItem.getBookmark();
        // The media methods below are called on this result without a null check, so a null result
        // would throw here.
        Media media = selectMedia(bookmark);

        this.media.set(media);
        // progress between 1 and 4 is shown as 5
        this.progress.set(media.getProgress() > 0 && media.getProgress() < 5 ? 5 : media.getProgress());
        // The media duration is multiplied by 1000 before formatting, so 90 becomes 90000.
        this.duration.set(DateTimeUtils.formatDuration(media.getDuration() *  1000));
        // started uses the raw progress, so a media at progress 3 counts as started while it is
        // shown as 5.
        this.started.set(media.getProgress() > 0);
        this.savedOffline.set(feedItem.getBookmark().isSavedToOffline());
    }

    public void openMedia() {
        listener.openMedia(media.get());
    }

    public void showMenu(View view) {
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        MenuInflater menuInflater = menu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_bookmark_item, menu.getMenu());
        // When the bookmark is already saved offline, the download entry is removed so it is not
        // offered again.
        if (savedOffline.get()) {
            menu.getMenu().removeItem(R.id.menu_bookmark_item_offline);
        }
        // onMenuItemClick returns true for any item, so every click counts as handled, including
        // ids that match no case.
        menu.setOnMenuItemClickListener(this::onMenuItemClick);
        menu.show();
    }

    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bookmark_item_unsave:
                // The holder keeps no saved state of its own, so unsaving is left entirely to the
                // listener.
                listener.toggleBookmark(media.get());
                break;
            case R.id.menu_bookmark_item_offline:
                // Only audio or video bookmarks are tracked. downloadBookmark still runs for any
                // bookmark, including a null one.
                if (bookmark != null && (bookmark.isAudio() || bookmark.isVideo())) {
                    AnalyticsHelper.trackDownloadStart(bookmark.isAudio() ? bookmark.getAudio() : bookmark.getVideo());
                }
                listener.downloadBookmark(bookmark);
                break;
            case R.id.menu_bookmark_item_share:
                listener.share(media.get());
                break;
        }
        return true;
    }

    /**
     * Subclasses return either the audio or the video media of the bookmark, and bind calls this
     * once per bind.
     */
    abstract Media selectMedia(Bookmark bookmark);
}
