package org.pritetix.leanback.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.i;
import androidx.leanback.app.j;
import androidx.leanback.widget.c_2;
import androidx.leanback.widget.m0;
import androidx.leanback.widget.n0;
import androidx.leanback.widget.v0;

import b.n.r.b_2;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import g.a.a_2;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.NextActivity;
import org.pritetix.leanback.utils.ExoPlayerGlue;
import org.pritetix.leanback.utils.MediaActionListener;
import org.pritetix.leanback.utils.MessageDialogFragment;
import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.player.VideoPlayerGlue;
import org.pritetix.presenter.MediaCardPresenter;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ConnectivityChecker;

/**
 * Plays the media currently held by PlayerManager, with the PlayerManager queue shown as a card
 * row under the controls. It is registered as a PlayerManager listener from onCreate until
 * onDestroy.
 */
public class LeanbackPlaybackFragment extends i implements MediaActionListener {
    public static String EXTRA_NEXT_SCREEN_SHOWN = "next_screen_shown";
    private VideoTextureView videoView;
    private SimpleExoPlayer exoPlayer;
    private ExoPlayerGlue playerAdapter;
    private c_2 relatedAdapter;
    private boolean nextScreenShown;
    private VideoPlayerGlue playerGlue;
    private ViewGroup rootView;
    //region Listeners
    private PlaybackListener playbackCallbacks = new PlaybackListener() {
        @Override
        public void onFinished() {
            // Callbacks can arrive after the fragment is paused or detached. requireActivity()
            // would throw when it is not added.
            if (isAdded() && isResumed()) {
                requireActivity().runOnUiThread(this::finishPlayback);
            }
        }

        @Override
        public void onPlaybackEnded() {
            // Auto-advance happens only when autoplay is on, the next screen has not been shown
            // yet, the queue has a next item and the current media is not live.
            if (isAdded() && isResumed() && AppPreferences.isMediaAutoPlay() && !nextScreenShown && PlayerManager.getInstance().hasNext() &&
                    !PlayerManager.getInstance().getPlayingMedia().isLive()) {
                requireActivity().runOnUiThread(this::startNextActivity);
                getActivity().finish();
                // Keeps a repeated ended event from launching NextActivity a second time.
                nextScreenShown = true;
            }
        }

        @Override
        public void onError(String text) {
            MessageDialogFragment.newInstance(text).show(requireActivity().getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        }

        private void startNextActivity() {
            startActivity(new Intent(getActivity(), NextActivity.class));
        }

        private void finishPlayback() {
            finishActivity();
        }
    };
    private v0 itemSelectedListener = (itemViewHolder, item, rowViewHolder, row) -> onItemClicked(itemViewHolder, item, rowViewHolder, row);
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerManager.getInstance().addListener2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The video view goes in at index 0, so it is drawn beneath every view the superclass
        // already added.
        videoView = (VideoTextureView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_video_texture, (root), false);
        root.addView(videoView, 0);
        U1(1);
        rootView = root;
        return root;
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before teardown. The listener stays registered until after
        // super.onDestroy().
        PlayerManager.getInstance().setPlayWhenReady(false);
        super.onDestroy();
        PlayerManager.getInstance().removeListener2(this);
    }

    @TargetApi(24)
    @Override
    public void onPause() {
        super.onPause();
        // Only the references are dropped here. onResume finds exoPlayer null and rebuilds the
        // glue through updateMedia().
        PlayerManager.getInstance().onPlayerCompleted();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance().attachVideoView(videoView);
        updateMedia();
        // This must run after updateMedia(), which resets nextScreenShown to false. The intent
        // extra then overrides that reset.
        if (isAdded() && requireActivity().getIntent().hasExtra(EXTRA_NEXT_SCREEN_SHOWN)) {
            nextScreenShown = requireActivity().getIntent().getBooleanExtra(EXTRA_NEXT_SCREEN_SHOWN, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before onResume() attaches the video view, so the view is attached to the manager's
        // state after the release.
        PlayerManager.getInstance().release();
    }

    @Override
    public void onPlaybackStopped() {
        playbackCallbacks.onFinished();
    }

    /**
     * The player itself is owned by PlayerManager. Only this fragment's references are cleared.
     */
    private void releasePlayer() {
        exoPlayer = null;
        playerGlue = null;
        playerAdapter = null;
    }

    /**
     * Builds the glue around the PlayerManager player and also creates relatedAdapter.
     * updateMedia() and onMediaSelected() depend on it having run.
     */
    private void initPlayer() {
        exoPlayer = PlayerManager.getInstance().getPlayer();
        playerAdapter = new ExoPlayerGlue(requireContext(), playbackCallbacks, exoPlayer, 16);
        playerGlue = new VideoPlayerGlue(requireContext(), playerAdapter);
        playerGlue.n(new j(this));
        playerGlue.b(new b_2.b_3() {
            @Override
            public void a(b_2 playerAdapter) {
                super.a(playerAdapter);
                finishActivity();
            }

            @Override
            public void c(b_2 playerAdapter) {
                super.c(playerAdapter);
                if(playerAdapter.f()) {
                    I1(true);
                    playerAdapter.m();
                }
            }
        });
        I1(false);
        playerGlue.O(false);
        T1(buildRowsAdapter());
        // A player left in STATE_ENDED would end again at once. Seeking to the default position
        // lets playback start over.
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            exoPlayer.seekToDefaultPosition();
        }
    }

    private void finishActivity() {
        if (isAdded()) {
            requireActivity().finish();
        }
    }

    private void updateMedia() {
        Media media = PlayerManager.getInstance().getPlayingMedia();
        // With no media there is nothing to show, so the screen is asked to close.
        if (media == null) {
            onPlaybackStopped();
        } else {
            if (exoPlayer == null) {
                initPlayer();
            }
            // New media starts with the auto-advance guard cleared.
            nextScreenShown = false;
            playerGlue.setMedia(media);
            playerGlue.S(media.getTitle());
            playerGlue.R(media.getIntroduction());
            playerGlue.X(!media.isLive());
            relatedAdapter.h(0, relatedAdapter.n());
            if (media instanceof Audio) {
                // Only audio media gets a background image, and it uses the wide image.
                loadBackground(((Audio) media).getWideImage());
            }
        }
    }

    private c_2 buildRowsAdapter() {
        MediaCardPresenter playerCardPresenter = new MediaCardPresenter(requireContext(), R.style.RelatedCardStyle);
        androidx.leanback.widget.h selector = new androidx.leanback.widget.h();
        selector.c(playerGlue.p().getClass(), playerGlue.s());
        selector.c(m0.class, new n0());
        c_2 rowsAdapter = new c_2(selector);
        // The controls row comes first and the queue row second, both picked through the selector
        // above.
        rowsAdapter.q(playerGlue.p());
        relatedAdapter = new c_2(playerCardPresenter);
        relatedAdapter.r(0, PlayerManager.getInstance().getQueue());
        rowsAdapter.q(new m0(relatedAdapter));
        Y1(itemSelectedListener);
        return rowsAdapter;
    }

    private void onItemClicked(androidx.leanback.widget.h1.a_2 itemViewHolder, Object item,
            androidx.leanback.widget.p1.b_2 rowViewHolder, androidx.leanback.widget.m1 row) {
        // Clicks are ignored without a network connection. They are also ignored for items with no
        // playback URL and for the item already playing.
        if (ConnectivityChecker.isNetworkAvailable(requireContext())) {
            if (item instanceof Video || item instanceof Audio) {
                Media media = (Media) item;
                if (media.getPlaybackUrl() != null && !media.equals(PlayerManager.getInstance().getPlayingMedia())) {
                    PlayerManager.getInstance().playMedia(media);
                    updateMedia();
                }
            }
        }
    }

    private void loadBackground(String imageStr) {
        if (getContext() != null && getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The image is sized to the screen width; a height of 0 is passed.
            String image = AppUtils.buildImageNameWithRetina(imageStr, metrics.widthPixels, 0, true);
            com.bumptech.glide.b_2.t(getContext())
                    .e()
                    .E0(image)
                    .l()
                    .k(R.drawable.image_placeholder_scaling)
                    .i()
                    .v0(new com.bumptech.glide.request.j.d_2<Bitmap>() {
                        @Override
                        public void b(Bitmap bitmap, com.bumptech.glide.request.k.d_2<? super Bitmap> transition) {
                            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                            // The image can arrive after the fragment has left its activity, so
                            // the activity is checked again here.
                            if (getActivity() != null) {
                                getActivity().findViewById(R.id.playback_controls_fragment).setBackground(backgroundDrawable);
                            }
                        }

                        @Override
                        public void f(Drawable placeholder) {
                            super.f(placeholder);
                            if (getActivity() != null) {
                                getActivity().findViewById(R.id.playback_controls_fragment).setBackground(placeholder);
                            }
                        }

                        @Override
                        public void j(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Needs playerGlue, which exists only between onResume and onPause.
     */
    public void seekBackward() {
        playerGlue.seekBackward();
    }

    @Override
    protected void P1(int errorCode, CharSequence errorMessage) {
        // Only error code 0 is logged and closes the screen. Other codes are ignored.
        if (errorCode == 0) {
            a_2.d("Source Error - %s", errorMessage);
            finishActivity();
        }
    }

    @Override
    protected void R1(int width, int height) {
        // This is float division, so a height of 0 gives Infinity or NaN instead of throwing.
        videoView.setVideoWidthHeightRatio((float) width / (float) height);
    }

    /**
     * The queue row is rebuilt even when selected is null. Only the glue and background updates
     * are skipped in that case.
     */
    @Override
    public void onMediaSelected(Media selected) {
        if (selected != null) {
            if (exoPlayer == null) {
                initPlayer();
            }
            if (playerGlue != null) {
                playerGlue.setMedia(selected);
                playerGlue.S(selected.getTitle());
                playerGlue.R(selected.getIntroduction());
                playerGlue.X(!selected.isLive());
            }
            if (selected instanceof Audio) {
                loadBackground(selected.getImage());
            }
        }
        relatedAdapter.s();
        relatedAdapter.r(0, PlayerManager.getInstance().getQueue());
        relatedAdapter.h(0, relatedAdapter.n());
    }

    public void seekForward() {
        playerGlue.seekForward();
    }

    public void updateScreenOn() {
        // playWhenReady is false whenever the glue has been released.
        PlayerManager.getInstance().setPlayWhenReady(playerGlue != null && playerGlue.w());
    }

    public interface PlaybackListener {

        void onFinished();

        void onPlaybackEnded();

        void onError(String error);

    }
}
