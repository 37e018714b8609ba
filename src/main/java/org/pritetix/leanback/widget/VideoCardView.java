/*
 * A media card that also holds a texture view for video and a loading indicator. It listens to the
 * shared player manager and shows the indicator only while playback is buffering with play
 * requested. The registered flag keeps the listener added at most once. attachVideoView adds it if
 * needed and hands the texture view to the player manager, while detachVideoView removes it and
 * hides the indicator.
 */
package org.pritetix.leanback.widget;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.Player;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.NoOpPlayerListener;
import org.pritetix.player.PlayerManager;

public class VideoCardView extends MediaCardView {
    private TextureView textureView;
    private boolean registered = false;
    private View loadingView;

    public VideoCardView(Context context) {
        super(context, R.layout.tv_video_card_view);
        textureView = findViewById(R.id.texture_view);
        loadingView = findViewById(R.id.loading_progress);
        // The listener is added once, at construction. After detachVideoView it is added
        // again by attachVideoView.
        if (!registered) {
            PlayerManager.getInstance().addPlayerListener(playerListener);
            registered = true;
        }
    }

    private NoOpPlayerListener playerListener = new NoOpPlayerListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Example: STATE_BUFFERING with playWhenReady false hides the indicator, so a paused
            // player that is buffering shows none.
            setLoadingVisibility(playbackState == Player.STATE_BUFFERING && playWhenReady);
        }
    };

    private void setLoadingVisibility(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void attachVideoView() {
        if (!registered) {
            PlayerManager.getInstance().addPlayerListener(playerListener);
            registered = true;
        }
        PlayerManager.getInstance().attachVideoView(textureView);
    }

    public void detachVideoView() {
        // A second call does nothing, because the flag is already false.
        if (registered) {
            PlayerManager.getInstance().removePlayerListener(playerListener);
            setLoadingVisibility(false);
            registered = false;
        }
    }
}
