/*
 * Base class for article media that plays in an ExoPlayer, holding the player, its view, a
 * play-button listener and a saved playback position. All these fields are transient, so Gson does
 * not serialize them, and writeToParcel adds nothing, so a parceled copy starts without a player
 * and at position 0. createPlayer must run first, since it also creates the handler that
 * handleDelayedAction needs. prepare loads the stream and seeks to any saved position.
 * releasePlayer and stopAndSave record the position first, so a later prepare or
 * seekAndResetPosition can resume from it.
 */
package org.pritetix.model.entity.articlecontent.media;

import android.os.Handler;
import android.os.Parcel;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.ui.player.PlayerEventListener;
import org.pritetix.model.entity.articlecontent.ArticleContentMedia;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player4.media.source.MediaSourceFactory;

public abstract class ArticleContentMediaPlayable extends ArticleContentMedia {

    private static final int DELAY_MILLIS = 200;

    private transient Handler buttonActionHandler;

    private transient PlayerView playerView;

    private transient SimpleExoPlayer player;

    private transient PlayerEventListener listener;

    private transient boolean prepared = false;

    private transient long position = 0;

    public abstract Media getMedia();

    public void createPlayer(NativeArticleAdapter articleDetailAdapter) {
        // Creates the player at most once; a new one is only built after releasePlayer sets it
        // back to null.
        if (player == null) {
            buttonActionHandler = new Handler();
            player = articleDetailAdapter.createPlayer(this);
        }
    }

    public Player.EventListener getPlayButtonListener() {
        return listener;
    }

    public String getPlaybackUrl() {
        return getMedia().getPlaybackUrl();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public long getPosition() {
        return position;
    }

    public String getTitle() {
        return getMedia().getTitle();
    }

    /**
     * Debounces button actions: each call cancels every pending callback, so only the last action
     * within 200 ms runs.
     */
    public void handleDelayedAction(Runnable action) {
        buttonActionHandler.removeCallbacksAndMessages(null);
        buttonActionHandler.postDelayed(action, DELAY_MILLIS);
    }

    public boolean hasPlayerView() {
        return playerView != null;
    }

    public boolean isPrepared() {
        // True only after prepare has run on the current player and that player has left the idle
        // state.
        return prepared && player != null && player.getPlaybackState() != Player.STATE_IDLE;
    }

    public void onResume(PlayerView playerView) {
        setPlayerView(playerView);
        // Expects createPlayer to have been called, since getPlayer() is otherwise null.
        getPlayer().setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
    }

    public void prepare(MediaSourceFactory mediaSourceFactory) {
        if (player != null) {
            MediaSource mediaSource = mediaSourceFactory.createMediaSource(getPlaybackUrl());
            // The false and true arguments are ExoPlayer's resetPosition and resetState flags; the
            // seek below then restores any saved position.
            player.prepare(mediaSource, false, true);
            if (position != 0) {
                player.seekTo(position);
            }
            prepared = true;
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Saves the position before releasing, so the next player can resume from it.
            position = player.getCurrentPosition();
            player.release();
            player = null;
            prepared = false;
        }
    }

    public void seekAndResetPosition() {
        if (player != null) {
            // Seeks to the saved position once, then clears it so a later prepare starts from the
            // beginning.
            player.seekTo(position);
            setPosition(0);
        }
    }

    public void setPlayButtonListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void stopAndSave() {
        if (player != null) {
            // Saves the content position, then pauses and stops without releasing, so the player
            // can be prepared again.
            position = player.getContentPosition();
            player.setPlayWhenReady(false);
            player.stop();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    ArticleContentMediaPlayable(Parcel parcel) {
        super(parcel);
    }

    public ArticleContentMediaPlayable() {
    }
}
