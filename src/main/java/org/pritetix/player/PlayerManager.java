/*
 * Holds process-wide playback state around a MediaPlayerController: the media that is playing, the
 * live "current" media, a preview media, the active playlist, and today's video and audio lists
 * loaded from MediaRepository. Playback requests go through startPlayback, which drops items that
 * have no playback URL and plays only if the requested media survives that filter. playInternal
 * then records the media and either loads it or starts it at a position. As a PlayerListener, it
 * offers its own HandlerThread handler and a 2-minute update interval; episode callbacks post
 * their state changes to the main looper, where MediaActionListeners are told. subscribe must be
 * called before getQueue can build live queues from today's lists.
 */
package org.pritetix.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.leanback.model.MediaType;
import org.pritetix.leanback.model.WatchList;
import org.pritetix.leanback.utils.MediaActionListener;
import org.pritetix.leanback.utils.NoOpPlayerListener;
import org.pritetix.mediaplayer.service.PlaybackService;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player3.PlayerListener;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ToastUtils;

public class PlayerManager implements PlayerListener {

    private final MediaPlayerController playerController;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<Video> videos = new ArrayList<>();
    private final List<Audio> audios = new ArrayList<>();
    /**
     * Holds only items with a playback URL; its contents are replaced on every successful
     * startPlayback.
     */
    private final List<Media> playlist = new ArrayList<>();
    private MediaType mediaType;
    /**
     * Replaced by playInternal only for live media, or set directly through setCurrentMedia;
     * getQueue and the episode callbacks key off it.
     */
    private Media currentMedia;
    private Media playingMedia;
    /**
     * Set from outside, for example by the newscast job; it heads the queue and is never added to
     * the watch list.
     */
    private Media previewMedia;
    private Handler handler;
    private List<MediaActionListener> listeners;
    private static PlayerManager instance;

    private PlayerManager() {
        this.playerController = new MediaPlayerController();
        clearState();
        // Background thread whose handler is returned by getHandler; stop and onMediaEnded drop
        // all callbacks pending on it.
        HandlerThread thread = new HandlerThread(".OngoingMedia");
        thread.start();
        handler = new Handler(thread.getLooper());
        listeners = new ArrayList<>();
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void subscribe() {
        subscribeVideos();
        subscribeAudios();
    }

    private void attachView(TextureView videoView) {
        playerController.setVideoSurface(videoView);
    }

    private void onLiveEnded() {
        pause();
        // Runs on the main looper, because onMediaEnded posts it there.
        detachVideoView();
        clearState();
        for (MediaActionListener listener : listeners) {
            listener.onClose();
        }
    }

    private void onNextEpisodeLoaded(MediaShowWrapper mediaShowWrapper) {
        Media nextMedia = mediaShowWrapper.getMedia();
        // Both current and playing media move to the next episode, and the old playlist is
        // emptied.
        clearPlaylist();
        setCurrentMedia(nextMedia);
        setPlayingMedia(nextMedia);
        for (MediaActionListener listener : listeners) {
            listener.onMediaSelected(nextMedia);
        }
    }

    private void subscribeAudios() {
        // Results are delivered through applyMainSchedulers; the subscription stays in disposables
        // until finalize.
        disposables.add(MediaRepository.getTodayAudios()
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(this::setAudios, this::logError));
    }

    private void subscribeVideos() {
        disposables.add(MediaRepository.getTodayVideos()
            .compose(RxUtils.applyMainSchedulers())
            .subscribe(this::setVideos, this::logError));
    }

    private void logError(Throwable throwable) {
        timber.log.Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
    }

    public void setAudios(List<Audio> audios) {
        this.audios.clear();
        // Clear followed by addAll at index 0 amounts to replacing the contents. Listeners then
        // get onMediaSelected again so their views can rebuild from the new lists.
        this.audios.addAll(0, audios);
        // refresh all views that have current media
        if (currentMedia != null) {
            for (MediaActionListener listener : listeners) {
                listener.onMediaSelected(currentMedia);
            }
        }
    }

    public void setVideos(List<Video> videos) {
        this.videos.clear();
        this.videos.addAll(0, videos);
        // refresh all views that have current media
        if (currentMedia != null) {
            for (MediaActionListener listener : listeners) {
                listener.onMediaSelected(currentMedia);
            }
        }
    }

    public void pause() {
        playerController.pause();
    }

    public void play(Media media) {
        List<Media> list = new ArrayList<>();
        // A one-item list means the contains check in startPlayback passes whenever the media has
        // a URL.
        list.add(media);
        play(media, list);
    }

    public void play(Media media, List<? extends Media> playableList) {
        play(media, MediaType.NONE, playableList);
    }

    public void play(Media media, MediaType mediaType, List<? extends Media> playableList) {
        // Position 0 makes playInternal load from the start instead of seeking.
        startPlayback(media, mediaType, playableList, 0);
    }

    private void startPlayback(Media media, MediaType mediaType, List<? extends Media> playableList, long position) {
        this.mediaType = mediaType;
        // Convert observable to filtered list
        List<? extends Media> playable = Observable.fromIterable(playableList)
            .filter(item -> item.getPlaybackUrl() != null)
            .toList()
            .blockingGet();
        if (media.getPlaybackUrl() == null) {
            ToastUtils.showLongTextToast(AppContextHolder.getContext(), "Media URL is null.");
            return;
        }
        // Uses Media.equals. A media that is missing from the list, or that lost its place because
        // of a null URL, only produces a toast, and the playlist is left untouched.
        if (playable.contains(media)) {
            playlist.clear();
            playlist.addAll(0, playable);
            playInternal(media, position);
        } else {
            ToastUtils.showLongTextToast(AppContextHolder.getContext(), "Playlist doesn't contain this media.");
        }
    }

    public void playFollowingEpisode() {
        if (currentMedia != null) {
            // Switches to live mode and passes this as the PlayerListener for the
            // following-episode load, while the current media restarts from the beginning.
            mediaType = MediaType.LIVE;
            currentMedia.loadFollowingEpisode(this);
            playInternal(currentMedia, 0);
        }
    }

    public void playMedia(Media media) {
        // Skips the playlist and the mediaType entirely, and throws instead of showing a toast
        // when the URL is null.
        if (media.getPlaybackUrl() != null) {
            playInternal(media, 0);
        } else {
            throw new IllegalStateException("Media URL is null.");
        }
    }

    private synchronized void playInternal(Media media, long position) {
        if (media.isLive()) {
            currentMedia = media;
        }
        setPlayingMedia(media);
        // A positive position resumes through startMediaAt; zero or a negative value loads from
        // the beginning.
        if (position > 0) {
            playerController.startMediaAt(media, position);
        } else {
            playerController.load(media);
        }
    }

    private void updateWatchList() {
        if (getPlayingMedia() != null) {
            // getRemainingTime returns 0 for live media, so live media always takes this removal
            // branch. For example, a duration of 600 and a position of 590 000 ms gives 10, so the
            // item is removed as watched.
            if (getRemainingTime() <= 15) {
                disposables.add(WatchList.removeWatchItem(getPlayingMedia())
                    .compose(RxUtils.applyMainSchedulers())
                    .doOnError(e -> timber.log.Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                    .subscribeWith(new LoggingObserver<>()));
            } else if (playerController.getState() != PlaybackService.State.COMPLETED && !getPlayingMedia().isLive() && !getPlayingMedia().equals(getPreviewMedia())) {
                // Only non-completed, non-live, non-preview media with more than 15 left is kept
                // on the watch list, together with its saved progress.
                disposables.add(WatchList.addWatchItem(getPlayingMedia())
                    .compose(RxUtils.applyMainSchedulers())
                    .doOnError(e -> timber.log.Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                    .subscribeWith(new LoggingObserver<>()));
                disposables.add(MediaRepository.saveMediaProgress(getPlayingMedia(), playerController.getProgress())
                    .compose(RxUtils.applyMainSchedulers())
                    .doOnError(e -> timber.log.Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                    .subscribeWith(new LoggingObserver<>()));
            }
        }
    }

    public void playWatchlist(Media media, long position) {
        List<Media> list = new ArrayList<>();
        list.add(media);
        // WATCHLIST mode makes hasNext false and makes onPlayerCompleted clear state.
        startPlayback(media, MediaType.WATCHLIST, list, position);
    }

    public synchronized void removeActionListener(MediaActionListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addActionListener(MediaActionListener listener) {
        listeners.add(listener);
    }

    public synchronized void addPlayerListener(NoOpPlayerListener listener) {
        // The player may not exist yet, in which case the listener is not added and the call does
        // nothing.
        if (playerController.getPlayer() != null) {
            playerController.getPlayer().addListener(listener);
            playerController.getPlayer().addVideoListener(listener);
        }
    }

    public synchronized void removePlayerListener(NoOpPlayerListener listener) {
        if (playerController.getPlayer() != null) {
            playerController.getPlayer().removeListener(listener);
            playerController.getPlayer().removeVideoListener(listener);
        }
    }

    public void clearPlaylist() {
        playlist.clear();
    }

    private void reset() {
        // Also drops today's lists and the preview, which clearState leaves in place; only stop
        // calls this.
        clearPlaylist();
        clearLists();
        setPreviewMedia(null);
    }

    public void clearState() {
        mediaType = MediaType.NONE;
        playingMedia = null;
        currentMedia = null;
        clearPlaylist();
    }

    private void clearLists() {
        videos.clear();
        audios.clear();
    }

    public void stop() {
        // Pending live-episode callbacks are removed first, so none of them can repopulate state
        // after it is cleared.
        handler.removeCallbacksAndMessages(null);
        pause();
        detachVideoView();
        clearState();
        reset();
    }

    public void restartAtCurrentPosition() {
        // The position has to be read before release discards the player; this requires an
        // existing player and a non-null playingMedia.
        long position = playerController.getPlayer().getCurrentPosition();
        playerController.release();
        playerController.startMedia(playingMedia, position);
    }

    /**
     * A browse screen without a player came back to the front: live media, which only the home
     * rows show, stops, and the video view of the screen that was left is detached.
     */
    public void onHostResumed() {
        if (getCurrentMedia() != null) {
            stop();
        }
        detachVideoView();
    }

    public synchronized void attachVideoView(TextureView videoView) {
        // Deferred by 50 ms through the view's own message queue, so the surface is attached after
        // this call returns.
        videoView.postDelayed(() -> attachView(videoView), 50);
    }

    public synchronized void detachVideoView() {
        playerController.setVideoSurface(null);
    }

    public void updateSessionState(boolean playing) {
        playerController.updateSession(playing);
    }

    public void onPlayerCompleted() {
        detachVideoView();
        // The watch list is updated before any clearState, because it needs playingMedia.
        updateWatchList();
        // State is cleared after watch-list items, live audio, and live video whose live stream
        // reports is24() as false; in every other case, playback state is kept.
        if ((playingMedia != null && mediaType == MediaType.WATCHLIST)
            || playingMedia instanceof LiveAudio
            || (playingMedia instanceof LiveVideo && !((LiveVideo) playingMedia)
                .getLiveStream()
                .is24()
            )) {
            clearState();
            pause();
        }
    }

    public synchronized Media getCurrentMedia() {
        return currentMedia;
    }

    public synchronized MediaType getMediaType() {
        return mediaType;
    }

    public Media getPreviewMedia() {
        return previewMedia;
    }

    public synchronized Media getNextMedia() {
        if (hasNext()) {
            // When the preview is playing and is not in the playlist, indexOf returns -1, so -1 +
            // 1 picks the first playlist item.
            return playlist.get(playlist.indexOf(getPlayingMedia()) + 1);
        }
        return null;
    }

    public synchronized Media getPlayingMedia() {
        return playingMedia;
    }

    @Override
    public int getUpdateInterval() {
        // 2 × 60 × 1000 = 120 000 ms, that is 2 minutes.
        return 2 * 60 * 1000;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onMediaEnded(Media media) {
        // Acts only in live mode, and only for the episode matching the current media.
        if (mediaType == MediaType.LIVE && getCurrentMedia() != null) {
            if (getCurrentMedia()
                .isSameEpisodeAs(media)) {
                new Handler(Looper.getMainLooper()).post(this::onLiveEnded);
                // Work still queued on the background thread is dropped once the live episode has
                // ended.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onShowUpdated(Media media, MediaShowWrapper mediaShowWrapper) {
        if (mediaType == MediaType.LIVE && getCurrentMedia() != null) {
            if (getCurrentMedia()
                .isSameEpisodeAs(media)) {
                // The UI update goes to the main thread, and the next load is chained so that live
                // episodes keep following one another.
                new Handler(Looper.getMainLooper()).post(() -> onNextEpisodeLoaded(mediaShowWrapper));
                mediaShowWrapper.getMedia()
                    .loadFollowingEpisode(this);
            }
        }
    }

    public synchronized void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setPreviewMedia(Media previewMedia) {
        this.previewMedia = previewMedia;
    }

    public List<Media> getPlaylist() {
        return playlist;
    }

    public List<Media> getQueue() {
        List<Media> list = new ArrayList<>();
        // Outside audio mode, the queue begins with the preview and then the current media, each
        // only if set.
        if (mediaType != MediaType.AUDIO) {
            if (previewMedia != null) {
                list.add(previewMedia);
            }
            if (currentMedia != null) {
                list.add(currentMedia);
            }
        }
        // When live current media is playing, the rest of the queue comes from today's list of the
        // matching type; otherwise it comes from the playlist, without duplicates.
        if (getPlayingMedia() != null && getPlayingMedia().equals(currentMedia) && mediaType == MediaType.LIVE) {
            if (currentMedia instanceof Video) {
                for (Media item : videos) {
                    // Filter out published items
                    if (!DateTimeUtils.isPublished(item)) {
                        // Filter out items of other tubes
                        if (item.getTubeId() == currentMedia.getTubeId()) {
                            list.add(item);
                        }
                    }
                }
            } else {
                for (Media item : audios) {
                    if (!DateTimeUtils.isPublished(item)) {
                        if (item.getTubeId() == currentMedia.getTubeId()) {
                            list.add(item);
                        }
                    }
                }
            }
        } else {
            for (Media item : playlist) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public SimpleExoPlayer getPlayer() {
        return playerController.getPlayer();
    }

    public long getRemainingTime() {
        if (getPlayingMedia() != null) {
            if (playingMedia.isLive()) {
                return 0;
            }
            // ExoPlayer positions are in milliseconds, so integer division by 1000 turns them into
            // whole seconds before subtracting them from the duration; updateWatchList compares
            // the result with 15.
            return playingMedia.getDuration() - playerController.getPlayer()
                .getCurrentPosition() / 1000;
        }
        // Return invalid value if played item is null
        return -1;
    }

    public synchronized boolean hasNext() {
        // For example, with a playlist of [a, b, c], playing c gives index 2, which is not less
        // than 2, so this is false. Playing a preview that is not in the playlist gives true,
        // because the next item is the first one.
        return mediaType != MediaType.WATCHLIST
            && !playlist.isEmpty()
            && ((getPlayingMedia() != null
            && getPlayingMedia().equals(getPreviewMedia())
            && !playlist.contains(getPlayingMedia()))
            || (playlist.contains(getPlayingMedia())
            && playlist.indexOf(getPlayingMedia()) < playlist.size() - 1));
    }

    public boolean hasContent() {
        // True only when both the video list and the audio list are non-empty.
        return !videos.isEmpty() && !audios.isEmpty();
    }

    public boolean isPlaying() {
        return playerController.getState() == PlaybackService.State.PLAYING;
    }

    public boolean isReady() {
        // Ready means the player wants to play and has reached STATE_READY.
        return getPlayer().getPlayWhenReady()
            && getPlayer().getPlaybackState() == Player.STATE_READY;
    }

    public synchronized void setPlayingMedia(Media media) {
        playingMedia = media;
    }

    public synchronized void setCurrentMedia(Media media) {
        currentMedia = media;
    }

    @Override
    protected void finalize() throws Throwable {
        // This is the only place where the repository subscriptions are disposed.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.finalize();
    }
}
