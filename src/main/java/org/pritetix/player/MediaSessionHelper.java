/*
 * Wraps one media session for the player: MediaPlayerController pushes the current media's titles
 * through updateMetadata and a playing or stopped state through setPlaybackState, while a stop
 * command from the session is forwarded to PlayerManager. Artwork is a fixed drawable loaded once
 * through Glide and cached, so only the first metadata update waits for the bitmap.
 */
package org.pritetix.player;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.request.target.SimpleTarget;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppContextHolder;

/**
 * Holds one MediaSessionCompat created at construction and passes itself to it through setCallback().
 */
public class MediaSessionHelper extends MediaSessionCompat.Callback {
    private MediaSessionCompat mediaSession;
    private Bitmap artwork;

    public MediaSessionHelper() {
        setupSession();
    }

    private void setupSession() {
        Context context = AppContextHolder.getContext();
        // The session is created with the application context held by AppContextHolder.
        mediaSession = new MediaSessionCompat(context, "MediaSessionService");
        mediaSession.setCallback(this);
        // handles media buttons and transport controls
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Set an intent for launching UI
        Intent intent = new Intent(context, PlaybackActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent to open
        // PlaybackActivity, updating its extras instead of creating another.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(pi);
    }

    /**
     * Display title and title both use getTitle(), and subtitle and artist both use
     * getShowTitle().
     */
    public void updateMetadata(Media media) {
        Context context = AppContextHolder.getContext();
        MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();
        metaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, media.getTitle());
        metaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, media.getShowTitle());
        metaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, media.getTitle());
        metaBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, media.getShowTitle());
        // On the first call the metadata is published only when Glide delivers the bitmap, so the
        // session briefly has none; later calls reuse the cached bitmap and publish at once.
        if (artwork == null) {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.logo_now_playing)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // Caching the bitmap here is what makes every later call take the
                            // synchronous branch.
                            artwork = resource;
                            metaBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, artwork);
                            mediaSession.setMetadata(metaBuilder.build());
                        }
                    });
        } else {
            metaBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, artwork);
            mediaSession.setMetadata(metaBuilder.build());
        }
    }

    public void setPlaybackState(int state) {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder().setActions(getPlaybackActions());
        // The position is reported as unknown at normal speed, since only a playing or stopped
        // state is ever passed in by the controller.
        builder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f);
        mediaSession.setPlaybackState(builder.build());

        if (state == PlaybackStateCompat.STATE_PLAYING) {
            // setActive(true) is called only for state 3 and setActive(false) for any other, each only when isActive()
            // reports the opposite, so a repeated state makes no call.
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        } else {
            if (mediaSession.isActive()) {
                mediaSession.setActive(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stop from the session's transport controls is routed through PlayerManager rather than
        // straight to a player.
        PlayerManager.getInstance().stop();
    }

    private long getPlaybackActions() {
        // play/pause
        return 512L;
    }
}
