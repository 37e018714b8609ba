/*
 * Holds one media row in a RecyclerView and exposes bindable flags for its layout. A static
 * factory inflates the audio, video or live binding and hands it to the matching private
 * constructor, which fills the shared defaults and attaches this holder to the binding. bind then
 * loads a Media item into the fields each time the holder is reused. Clicks, the popup menu and
 * the download toggle call back through the MediaItemActions given at creation, and the download
 * toggle also reads and removes bookmarks through BookmarkRepository.
 */
package org.pritetix.bookmark;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;
import com.akaita.java.rxjava2debug.RxJava2Debug;
import org.pritetix.databinding.MediaItemAudioBinding;
import org.pritetix.databinding.MediaItemBindingBase;
import org.pritetix.databinding.MediaItemVideoBinding;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;

public class MediaViewHolder extends RecyclerView.ViewHolder {

    public final ObservableField<Media> media = new ObservableField<>();
    public final ObservableBoolean showBookmark = new ObservableBoolean();
    public final ObservableBoolean selected = new ObservableBoolean();
    public final ObservableBoolean showShare = new ObservableBoolean();
    public final ObservableBoolean showDownload = new ObservableBoolean();
    public final ObservableField<Integer> progressPercent = new ObservableField<>();
    public final ObservableBoolean downloading = new ObservableBoolean();
    public final ObservableField<String> durationText = new ObservableField<>();
    public final ObservableBoolean hasProgress = new ObservableBoolean();
    public final ObservableBoolean showMenu = new ObservableBoolean();

    /**
     * Receives every click, menu and bookmark callback; it is used without a null check, so each
     * factory needs a non-null value.
     */
    private MediaItemActions actions;

    /**
     * Only the audio variant takes showMenu; video and live holders leave it at its default of
     * false.
     */
    public static MediaViewHolder createAudio(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean showBookmark, boolean showDownload, MediaItemActions actions, boolean showMenu) {
        MediaItemAudioBinding binding = MediaItemAudioBinding.inflate(layoutInflater, viewGroup, false);
        return new MediaViewHolder(binding, showBookmark, showDownload, actions, showMenu);
    }

    private MediaViewHolder(MediaItemAudioBinding binding, boolean showBookmark, boolean showDownload, MediaItemActions actions, boolean showMenu) {
        super(binding.getRoot());
        this.showBookmark.set(showBookmark);
        showShare.set(false);
        this.selected.set(false);
        this.progressPercent.set(0);
        this.showDownload.set(showDownload);
        this.actions = actions;
        binding.setViewHolder(this);
        binding.container.setOnTouchListener((v, event) -> {
            return true;
        });
        this.showMenu.set(showMenu);
    }

    public static MediaViewHolder createVideo(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean showBookmark, boolean showDownload, MediaItemActions actions) {
        MediaItemVideoBinding binding = MediaItemVideoBinding.inflate(layoutInflater, viewGroup, false);
        return new MediaViewHolder(binding, showBookmark, showDownload, actions);
    }

    private MediaViewHolder(MediaItemVideoBinding binding, boolean showBookmark, boolean showDownload, MediaItemActions actions) {
        super(binding.getRoot());
        this.showBookmark.set(showBookmark);
        showShare.set(false);
        this.selected.set(false);
        this.progressPercent.set(0);
        this.showDownload.set(showDownload);
        this.actions = actions;
        binding.setViewHolder(this);
    }

    public static MediaViewHolder createLive(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean showBookmark, boolean showDownload, MediaItemActions actions) {
        MediaItemBindingBase binding = MediaItemBindingBase.inflate(layoutInflater, viewGroup, false);
        return new MediaViewHolder(binding, showBookmark, showDownload, actions);
    }

    private MediaViewHolder(MediaItemBindingBase binding, boolean showBookmark, boolean showDownload, MediaItemActions actions) {
        super(binding.getRoot());
        this.showBookmark.set(showBookmark);
        showShare.set(false);
        this.selected.set(false);
        this.progressPercent.set(0);
        this.showDownload.set(showDownload);
        this.actions = actions;
        binding.setViewHolder(this);
    }

    /**
     * The result flag is ignored; downloading is cleared whenever the removal emits.
     */
    private void onDownloadFinished(Boolean aBoolean) throws Throwable {
        downloading.set(false);
    }

    /**
     * Consumes every menu item by returning true, including ids other than bookmark and share.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_episode_item_bookmark:
                actions.onBookmarkToggle(media.get());
                return true;
            case R.id.menu_episode_item_share:
                actions.onShare(media.get());
                return true;
        }
        return true;
    }

    /**
     * item must be non-null because its progress and duration are read directly. downloading
     * mirrors the bookmark status. Progress values 1 to 4 are shown as 5, while zero, negatives
     * and 5 or more pass through: 2 becomes 5, 37 stays 37, 0 stays 0 and leaves hasProgress
     * false.
     */
    public void bind(Media item, boolean showDelete, boolean showShare) {
        media.set(item);
        selected.set(showDelete);
        this.showShare.set(showShare);
        this.downloading.set(BookmarkRepository.isMediaBookmarked(item));
        this.progressPercent.set(item.getProgress() <= 0 || item.getProgress() >= 5 ? item.getProgress() : 5);
        this.durationText.set(DateTimeUtils.formatDuration(item.getDuration() * 1000));
        this.hasProgress.set(item.getProgress() > 0);
    }

    /**
     * Adding is delegated to actions.onBookmarkToggle, and downloading is set at once without
     * waiting for a result. Removing goes straight to BookmarkRepository on the main schedulers
     * and clears downloading when it emits.
     */
    public void toggleDownload() {
        if (!BookmarkRepository.isMediaBookmarked(media.get())) {
            actions.onBookmarkToggle(media.get());
            downloading.set(true);
        } else {
            BookmarkRepository.removeMediaBookmark(media.get())
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(aBoolean -> onDownloadFinished(aBoolean), throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable)));
        }
    }

    /**
     * Callbacks the holder raises; onBookmarkToggle is reached both from the popup menu and from
     * toggleDownload.
     */
    public interface MediaItemActions {
        void onBookmarkToggle(Media media);

        void onPlayMedia(Media media);

        void onShare(Media media);

        void onCategoryToggle(Category category, boolean isChecked);
    }

    /**
     * A tap on the card plays its episode through onPlayMedia, as the delete button does.
     */
    public void onMediaClick() {
        actions.onPlayMedia(media.get());
    }

    public void onDeleteClick() {
        actions.onPlayMedia(media.get());
    }

    /**
     * A fresh PopupMenu is inflated on every call. The bookmark item is dropped when the media is
     * already bookmarked (audio or video check chosen by type), is null, or has no playback URL;
     * the share item always stays.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_episode_item, popup.getMenu());

        if ((media.get() instanceof Audio && BookmarkRepository.isAudioBookmarked((Audio) media.get()))
                || (!(media.get() instanceof Audio) && BookmarkRepository.isVideoBookmarked((Video) media.get()))
                || media.get() == null
                || media.get().getPlaybackUrl() == null) {
            popup.getMenu().removeItem(R.id.menu_episode_item_bookmark);
        }

        popup.setOnMenuItemClickListener(item -> onMenuItemClick(item));

        popup.show();
    }

    /**
     * Raises the same action as the share menu item.
     */
    public void onShareClick() {
        actions.onShare(media.get());
    }
}
