/*
 * Controls playback of one Media item and an optional playlist by sending intents to the playback
 * service, while the receiver inherited from BasePlayer2 feeds back state and progress.
 * loadPlaylist keeps only items with a playback URL, stores them, starts the first item and defers
 * any start offset until the playing event arrives. Next and previous move by the current item's
 * index in that list. When the current item is replaced or cleared, its last reported position is
 * saved as a progress fraction through MediaRepository, and video surfaces go to the ExoPlayer
 * instance or are held back while the mini player shows.
 */
package org.pritetix.player3;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.mediaplayer.service.RfeMediaPlaybackService;
import org.pritetix.mediaplayer.tools.MediaPlayerManager;
import org.pritetix.misc.LoggingObserver;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.ToastUtils;

import timber.log.Timber;

public class OngoingMediaPlayer
        extends BasePlayer2<Media>
        implements PlayerListener
{
    /**
     * Posts to its own HandlerThread; listeners get it through getHandler, and its pending work is
     * dropped on stop, destroy and clear.
     */
    private Handler handler;

    private SimpleExoPlayer player;
    /**
     * This surface was offered while the mini player was shown; it is held weakly, so it may be
     * gone by the time setMini(false) applies it.
     */
    private WeakReference<SurfaceHolder> pendingSurface;
    private SurfaceHolder surfaceHolder;

    /**
     * A start offset from loadPlaylist waits here for the playing event; onPlayerPlaying seeks to
     * it once and then clears the flag.
     */
    private boolean seekPending = false;
    private boolean showPlayback = false;
    private boolean miniPlayer = false;
    private boolean backgroundPlayback = false;
    private boolean videoEnabled = true;
    private int seekPosition;

    private List<Media> playlist;
    private Category show;

    public OngoingMediaPlayer(Application application, MediaPlayerManager mpm) {
        super(application, mpm);

        HandlerThread handlerThread = new HandlerThread(".OngoingMedia");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    public synchronized SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Throws instead of returning null: with no playlist it reports an empty playlist, otherwise
     * the current item is first or is not in the list.
     */
    private Media getPrevious() {
        if (hasPrevious()) {
            return playlist.get(playlist.indexOf(getCurrent()) - 1);
        } else if (playlist == null) {
            throw new IllegalStateException("Playlist is empty.");
        } else {
            throw new IllegalStateException("Have no previous media in playlist.");
        }
    }

    private void reportProgress(Media currentMedia, int duration, int position) {
        // Live items, and any position of zero or less, save nothing.
        if (currentMedia != null && !currentMedia.isLive() && position > 0) {
            // For example, position 30000 of duration 60000 saves 0.5, while 59500 of 60000 gives
            // about 0.992 and is saved as 1. A zero duration with a positive position divides to
            // Infinity, which is also saved as 1.
            float current = ((float) position / (float) duration);
            // Treat media within 1% of its end as fully played
            float progress = current + 0.01f > 1f ? 1f : current;
            // The trampoline scheduler runs the save on the calling thread, results arrive on the
            // main thread, and errors are only logged.
            MediaRepository.saveMediaProgress(currentMedia, progress)
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                    .subscribeWith(new LoggingObserver<>());
        }
    }

    private void clearPlayback() {
        // Clearing current makes onCurrentChanged save the old item's progress before the
        // stop-ongoing intent goes out.
        setCurrent(null);

        ContextCompat
                .startForegroundService(
                        application.getApplicationContext(),
                        RfeMediaPlaybackService.createStopOngoingIntent(application)
                );

        handler.removeCallbacksAndMessages(null);
    }

    private Media getNext() {
        if (hasNext()) {
            return playlist.get(playlist.indexOf(getCurrent()) + 1);
        } else if (playlist == null) {
            throw new IllegalStateException("Playlist is empty.");
        } else {
            throw new IllegalStateException("Have no next media in playlist.");
        }
    }

    public List<Media> getPlaylist() {
        return playlist;
    }

    public Category getShow() {
        return show;
    }

    /**
     * indexOf returns -1 for an item not in the list, so with playlist [a, b] and current c this
     * is true and playNext starts a; hasPrevious is false in the same case.
     */
    public synchronized boolean hasNext() {
        return playlist != null &&
                playlist.indexOf(getCurrent()) < playlist.size() - 1;
    }

    public boolean hasPrevious() {
        return playlist != null &&
                playlist.indexOf(getCurrent()) > 0;
    }

    public boolean isShowPlayback() {
        return showPlayback;
    }

    public synchronized boolean isCompleted() {
        return getState().equals("E_PLAYER_COMPLETED");
    }

    public boolean isShowPlaybackActive() {
        return showPlayback;
    }

    public synchronized boolean isPaused() {
        return getState().equals("E_PLAYER_PAUSED");
    }

    public boolean isSameEpisode(Media media) {
        Media current = getCurrent();
        return current != null && current.isSameEpisodeAs(media);
    }

    public synchronized boolean isLiveOrStreaming() {
        return getCurrent() != null && (getCurrent().isLive() || DateTimeUtils
                .isMediaRecent(getCurrent()));
    }

    public synchronized boolean isPreparing() {
        return getState().equals("E_PLAYER_PREPARING");
    }

    public boolean hasPlayer() {
        return getPlayer() != null;
    }

    @Override
    protected void onPlayerPlaying() {
        if (seekPending) {
            seekTo(seekPosition);
            seekPending = false;
        }
    }

    /**
     * Runs before current is replaced, so getDuration and getPosition still hold the old item's
     * last position event. That event is reported as the old item's completion and the counters
     * are then zeroed, even when the same item is set again.
     */
    @Override
    protected void onCurrentChanged(Media oldValue, Media newValue) {
        if (oldValue != null) {
            onMediaCompleted(oldValue, getDuration(), getPosition());
            resetProgress();
        }

    }

    @Override
    protected void onPlayerDestroyed() {
        Timber.d("Playing destroyed");
        setCurrent(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMediaCompleted(Media media, int length, int position) {
        if (media != null) {
            if (media.isLive()) {
                Timber.d("Live media completed: %s", media);
            } else {
                Timber.d("Media completed: " + media.toString() + " (" + position + "/" + length + ")");
                reportProgress(media, length, position);
            }
        }

    }

    @Override
    protected void onPlayerCompleted() {
        setCurrent(null);
    }

    public synchronized void playNext() {
        playMedia(getNext());
    }

    /**
     * Reports progress using the item's own duration multiplied by 1000 as the divisor and the
     * last received position, then asks the service to pause without the self-invoked flag.
     */
    public synchronized void pause() {
        if (getCurrent() != null) {
            reportProgress(
                    getCurrent(),
                    getCurrent().getDuration() * 1000,
                    getPosition()
            );
        }

        application.startService(RfeMediaPlaybackService.createPauseIntent(application, false));
    }

    /**
     * Makes the same progress report as pause, but the intent carries the self-invoked flag and
     * goes out through startForegroundService.
     */
    public synchronized void pauseSelfInvoked() {
        if (getCurrent() != null) {
            reportProgress(
                    getCurrent(),
                    getCurrent().getDuration() * 1000,
                    getPosition()
            );
        }

        ContextCompat
                .startForegroundService(
                        application.getApplicationContext(),
                        RfeMediaPlaybackService.createPauseIntent(application, true)
                );
    }

    public void playShow(MediaShowWrapper mediaShowWrapper, int from) {
        loadPlaylist(
                mediaShowWrapper.getMedia(),
                mediaShowWrapper.getPlaylist(),
                from,
                mediaShowWrapper
        );
    }

    public synchronized void playMedia(Media media) {
        playMediaInternal(media, false, false, true);
    }

    public void playList(Media first, List<? extends Media> playlist) {
        playListAt(first, playlist, 0);
    }

    public void playListAt(Media first, List<? extends Media> playlist, int from) {
        loadPlaylist(first, playlist, from, null);
    }

    /**
     * show and showPlayback are set from the wrapper before any check, so they change even when
     * first is null or is rejected. playlist must not be null, because Observable.fromIterable
     * rejects null.
     */
    public void loadPlaylist(
            Media first,
            List<? extends Media> playlist,
            int from,
            MediaShowWrapper wrapper)
    {
        if (wrapper != null) {
            this.show = wrapper.getShow();
            showPlayback = true;
        } else {
            this.show = null;
            showPlayback = false;
        }

        if (first == null) {
            return;
        }

        first.loadFollowingEpisode(this);

        // Start over when the media was already played to the end
        if (first.getProgress() / 100.0f + 0.01f > 1f) {
            // getProgress is divided by 100: a value of 100 gives 1.0, plus 0.01 exceeds 1 and the
            // offset is dropped, while 50 keeps it.
            from = 0;
        }

        List<? extends Media> filtered = Observable
                .fromIterable(playlist)
                .filter(input -> input.getPlaybackUrl() != null)
                .toList()
                .blockingGet();

        if (first.getPlaybackUrl() == null) {
            ToastUtils.showToastText(AppContextHolder.getContext(), "Media URL is null.");
            return;
        }

        // first must equal an entry of the filtered list, or nothing plays. The list is copied
        // into a new ArrayList before playMedia, so next and previous use it.
        if (filtered.contains(first)) {
            this.playlist = new ArrayList<>(filtered);
            playMedia(first);
            // The seek is recorded after playMedia has only sent an intent, so onPlayerPlaying
            // applies it later.
            if (from > 0) {
                seekPending = true;
                seekPosition = from;
            }
        } else {
            ToastUtils.showToastText(AppContextHolder.getContext(), "Playlist doesn't contain this media.");
        }
    }

    public synchronized void playMediaInternal(
            Media media,
            boolean background,
            boolean constructNewPlaylist,
            boolean autoStart)
    {
        // With no connection, playback goes on only if an offline file exists, and media must not
        // be null here when disconnected. Otherwise the user is told, a destroyed event is sent
        // and any current item is stopped.
        if (!RfeApplication.getInstance().getAppState().isConnected() &&
                (media.getOfflineFile() == null || !media.getOfflineFile().exists()))
        {
            ToastUtils.showResToast(application, R.string.media_player_msg_connection_error);
            eventHub.sendEvent("E_PLAYER_DESTROYED");
            if (getCurrent() == null) {
                return;
            }
            stop();
            return;
        }

        // Sets current before the intent is sent, which saves progress for the item being replaced
        // and registers the receiver on the first call.
        super.prepare(media);

        if (media != null) {
            Timber.d("Play: %s", media.toString());
        }

        // playMedia passes false, keeping the playlist so next and previous still work; true
        // replaces it with a list holding only this item.
        if (constructNewPlaylist) {
            playlist = new ArrayList<>();
            playlist.add(media);
        }

        backgroundPlayback = background;

        // Only the background path uses autoStart. The foreground play intent ignores it.
        if (backgroundPlayback) {
            application.startService(RfeMediaPlaybackService.createPlayerIntent(
                    application,
                    media,
                    autoStart
            ));
        } else {
            application.startService(RfeMediaPlaybackService.createPlayIntent(application, media));
        }
    }

    public synchronized void playPrevious() {
        playMedia(getPrevious());
    }

    @Override
    public synchronized void onShowUpdated(Media current, MediaShowWrapper mediaShowWrapper) {
        // Ignored unless the update matches the current episode. setCurrent here also reports the
        // old object's progress and zeroes the counters until the next position event; the
        // playlist and show are then taken from the wrapper.
        if (getCurrent() != null && getCurrent().isSameEpisodeAs(current)) {
            setCurrent(mediaShowWrapper.getMedia());

            playlist = mediaShowWrapper.getPlaylist();
            show = mediaShowWrapper.getShow();

            RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_UPDATE_ONGOING");

            mediaShowWrapper.getMedia().loadFollowingEpisode(this);

            application.startService(RfeMediaPlaybackService.createUpdateOngoingIntent(application));
        }
    }

    /**
     * The player lost its network source; the user is told that the media can't be reached.
     */
    public void onConnectionLost() {
        ToastUtils.showResToast(application, R.string.media_player_msg_connection_error);
    }

    public void requestAudioFocus() {
        application.startService(RfeMediaPlaybackService.createRequestFocusIntent(application));
    }

    public synchronized void resume() {
        application.startService(RfeMediaPlaybackService.createResumeIntent(application, false));
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public int getUpdateInterval() {
        return 60_000;
    }

    public synchronized void resumeSelfInvoked() {
        ContextCompat
                .startForegroundService(
                        application.getApplicationContext(),
                        RfeMediaPlaybackService.createResumeIntent(application, true)
                );
    }

    @Override
    public synchronized void onMediaEnded(Media media) {
        // Completion is sent and playback cleared only when the end event is for the current
        // episode; events for other items are ignored.
        if (getCurrent() != null && getCurrent().isSameEpisodeAs(media)) {
            RfeApplication.getInstance().getPlayerManager().sendEvent("E_PLAYER_COMPLETED");
            clearPlayback();
        }
    }

    public synchronized void seekTo(int position) {
        application.startService(RfeMediaPlaybackService.createSeekIntent(application, position));
    }

    public synchronized void setPlayer(SimpleExoPlayer player) {
        // The previous player is stopped only when it is in STATE_READY, and it is replaced in
        // every case.
        if (this.player != null && this.player.getPlaybackState() == Player.STATE_READY) {
            this.player.stop();
        }

        this.player = player;
    }

    public void setMini(boolean isMini) {
        miniPlayer = isMini;
        // Leaving mini mode applies a surface saved earlier. Since miniPlayer is already false,
        // setSurface no longer holds it back, and it ignores a holder that is already in use.
        if (!isMini && pendingSurface != null && pendingSurface.get() != null) {
            setSurface(pendingSurface.get(), true);
        }
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public synchronized void setSurface(SurfaceHolder holder, boolean external) {
        if (getPlayer() != null) {
            // A null holder, or the one already in use, changes nothing apart from the log line.
            if (holder == null || holder.equals(surfaceHolder)) {
                Timber.d("SurfaceHolder set to null");
            } else {
                // While the mini player is shown, keep the surface for later
                if (external && miniPlayer) {
                    pendingSurface = new WeakReference<>(holder);
                    Timber.d("SurfaceHolder not set for mini player, saving reference");
                    return;
                }

                Timber.d("SurfaceHolder set to %s", holder.toString());
                getPlayer().setVideoSurfaceHolder(holder);
                surfaceHolder = holder;
            }
        } else {
            Timber.e("ExoPlayer is null!");
        }
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /**
     * Clears current first, which saves the old item's progress. Internal stops and background
     * playback pause the player and keep it for reuse, while an external foreground stop asks the
     * service for a full stop and cancels handler work; stop() always takes the external path.
     */
    @Override
    public synchronized void stopPlayback(boolean external) {
        Timber.d("Stop.");
        setCurrent(null);

        if (!external || backgroundPlayback) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            application.startService(RfeMediaPlaybackService.createStopWithoutReleaseIntent(application));
        } else {
            application.startService(RfeMediaPlaybackService.createStopIntent(application));
            handler.removeCallbacksAndMessages(null);
        }
    }

}
