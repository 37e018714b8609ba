/*
 * Shows an embedded video page in a web view, then swaps it for a native ExoPlayer once the page
 * has loaded and requests an HLS stream. setUpClient builds the player and installs a web client
 * whose request hooks watch every URL. The first matching URL after onPageFinished sets
 * playerShown under a lock, and a runnable on the main thread replaces the web view with an
 * inflated player layout. From then on getEmbedView returns that player view. setAdapter must be
 * called before the swap, because the adapter supplies the media source factory.
 */
package org.pritetix.model.entity.articlecontent.embed;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import org.pritetix.adapter.NativeArticleAdapter;
import org.pritetix.frd.R;
import org.pritetix.misc.ArticleOkHttpWebView;

public class ArticleContentEmbedVkontakteVideo extends ArticleContentEmbedInfographics {

    /**
     * The player and views are transient, so Gson leaves them out and each instance keeps them
     * only for its own lifetime.
     */
    private transient SimpleExoPlayer player;
    /**
     * Volatile because onPageFinished sets it on the main thread while shouldInterceptRequest
     * reads it on a WebView worker thread.
     */
    private transient volatile boolean loadingFinished = false;
    private transient boolean playerShown = false;
    private transient View playerView;
    private transient View playButton;
    private transient View pauseButton;
    private transient NativeArticleAdapter articleDetailAdapter;

    public ArticleContentEmbedVkontakteVideo(Parcel parcel) {
        super(parcel);
    }

    /**
     * Inflates the player layout and binds it to the already built player. Play and pause only
     * toggle playWhenReady; the state listener added during the swap keeps the button visibility
     * in step.
     */
    private View createPlayer(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_article_detail_embed_vkontakte_player, null, false);
        PlayerView playerView = view.findViewById(R.id.vkontakte_media_player);
        playerView.setPlayer(player);
        playButton = view.findViewById(R.id.article_detail_media_video_play);
        playButton.setOnClickListener(v -> player.setPlayWhenReady(true));
        pauseButton = view.findViewById(R.id.article_detail_media_video_pause);
        pauseButton.setOnClickListener(v -> player.setPlayWhenReady(false));
        return view;
    }

    /**
     * Shows pause while playing and play while paused, so exactly one of the two buttons is
     * visible.
     */
    private void updateButtons(boolean isPlaying) {
        if (isPlaying) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View getEmbedView() {
        if (playerShown) {
            return playerView;
        } else {
            return super.getEmbedView();
        }
    }

    @Override
    protected String getHtml() {
        // The pattern matches any three characters between the quotes, so width="640" becomes
        // width="100%", while a four-digit width such as width="1280" is left unchanged.
        return super.getHtml().replaceAll("width=\"...\"", "width=\"100%\"");
    }

    @Override
    public void release() {
        // After release the player is null, so a swap runnable that is still queued logs a warning
        // instead of preparing playback.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void setAdapter(NativeArticleAdapter articleDetailAdapter) {
        this.articleDetailAdapter = articleDetailAdapter;
    }

    @Override
    protected void setUpClient(ArticleOkHttpWebView webView, Context context) {
        // The player is created here, before the web client is installed, so it exists by the time
        // a video URL is intercepted.
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
        webView.setSuperWebViewClient(new VkontakteVideoWebClient(context));
    }

    @Override
    protected boolean shouldDisableCaching() {
        return true;
    }

    protected class VkontakteVideoWebClient extends EmbedWebClient {

        public VkontakteVideoWebClient(Context context) {
            super(context);
        }

        // Once the page has loaded, the first HLS request swaps the web view for a native player
        private void interceptVideoUrl(String url) {
            // The unlocked check filters most requests cheaply; the synchronized block below then
            // makes sure only one thread performs the swap.
            if (loadingFinished && !playerShown && url.contains("video_hls")) {
                synchronized (ArticleContentEmbedVkontakteVideo.this) {
                    if (playerShown) {
                        return;
                    }
                    playerShown = true;
                }

                // View changes must run on the main thread, so the swap is posted to the main
                // looper.
                new Handler(context.getMainLooper()).post(() -> {
                    if (player != null) {
                        // Puts the player layout in the place of rootView inside the same parent,
                        // and stops and drops the web view.
                        ViewGroup parent = (ViewGroup) rootView.getParent();
                        parent.removeView(rootView);
                        webView.stopLoading();
                        webView = null;
                        playerView = createPlayer(context);
                        parent.addView(playerView);

                        MediaSource mediaSource = articleDetailAdapter.getMediaSourceFactory().createMediaSourceForType(url, 2);
                        player.prepare(mediaSource);
                        player.addListener(new Player.EventListener() {
                            @Override
                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                // Idle state events are skipped, so the buttons only change once
                                // the player is prepared.
                                if (playbackState != Player.STATE_IDLE) {
                                    updateButtons(playWhenReady);
                                }
                            }
                        });
                        player.setPlayWhenReady(true);
                    } else {
                        Log.w("NATIVE", "Should swap webview with player but player was null");
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Requests made before the page finishes loading are ignored by interceptVideoUrl.
            loadingFinished = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            interceptVideoUrl(url);

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            interceptVideoUrl(request.getUrl().toString());

            return super.shouldInterceptRequest(view, request);
        }
    }
}
