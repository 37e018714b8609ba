package org.pritetix.player;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.request.j.i;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppContextHolder;

/**
 * Holds one MediaSessionCompat created at construction and passes itself to it through f().
 */
public class MediaSessionHelper extends MediaSessionCompat.c_2 {
    private MediaSessionCompat mediaSession;
    private Bitmap artwork;

    public MediaSessionHelper() {
        setupSession();
    }

    private void setupSession() {
        Context context = AppContextHolder.getContext();
        mediaSession = new MediaSessionCompat(context, "MediaSessionService");
        mediaSession.f(this);
        // handles media buttons and transport controls
        mediaSession.h(3);

        // Set an intent for launching UI
        Intent intent = new Intent(context, PlaybackActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT, so a later matching PendingIntent updates this
        // one's extras instead of creating another.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.k(pi);
    }

    public void updateMetadata(Media media) {
        Context context = AppContextHolder.getContext();
        MediaMetadataCompat.b_2 metaBuilder = new MediaMetadataCompat.b_2();
        metaBuilder.c(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, media.getTitle());
        metaBuilder.c(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, media.getShowTitle());
        metaBuilder.c(MediaMetadata.METADATA_KEY_TITLE, media.getTitle());
        metaBuilder.c(MediaMetadata.METADATA_KEY_ARTIST, media.getShowTitle());
        // The artwork bitmap is loaded once and cached. On the first call the metadata is
        // published only from the callback that receives the bitmap; later calls publish at once
        // with the cached one.
        if (artwork == null) {
            com.bumptech.glide.b_2.t(context)
                    .e()
                    .C0(R.drawable.logo_now_playing)
                    .v0(new i<Bitmap>() {
                        @Override
                        public void b(Bitmap resource, com.bumptech.glide.request.k.d_2<? super Bitmap> transition) {
                            artwork = resource;
                            metaBuilder.b(MediaMetadata.METADATA_KEY_ART, artwork);
                            mediaSession.i(metaBuilder.a());
                        }
                    });
        } else {
            metaBuilder.b(MediaMetadata.METADATA_KEY_ART, artwork);
            mediaSession.i(metaBuilder.a());
        }
    }

    public void setPlaybackState(int state) {
        // The same action mask goes with every state.
        PlaybackStateCompat.b_2 builder = new PlaybackStateCompat.b_2().b(getPlaybackActions());
        builder.c(state, -1, 1.0f);
        mediaSession.j(builder.a());

        // 3 is the playing state
        if (state == 3) {
            // e(true) is called only for state 3 and e(false) for any other, each only when d()
            // reports the opposite, so a repeated state makes no call.
            if (!mediaSession.d()) {
                mediaSession.e(true);
            }
        } else {
            if (mediaSession.d()) {
                mediaSession.e(false);
            }
        }
    }

    @Override
    public void h() {
        // After the superclass handling, playback is stopped through PlayerManager.
        super.h();
        PlayerManager.getInstance().stopPlayback();
    }

    /**
     * Only this one bit (1 << 9) is set.
     */
    private long getPlaybackActions() {
        // play/pause
        return 512L;
    }
}
