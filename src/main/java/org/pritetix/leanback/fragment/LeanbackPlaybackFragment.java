/*
 * Plays the media held by the shared PlayerManager on a TV playback screen, with a controls row
 * and a row of queued media below it. The player objects are built from the manager's player the
 * first time updateMedia or onMediaSelected finds exoPlayer null. onPause drops them, so each
 * resume rebuilds them. The fragment is registered as the manager's MediaActionListener from
 * onCreate until after super.onDestroy. PlaybackListener callbacks handed to ExoPlayerGlue finish
 * the activity, open NextActivity for autoplay, or show an error dialog.
 */
package org.pritetix.leanback.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import androidx.leanback.media.PlaybackGlue;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import timber.log.Timber;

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

public class LeanbackPlaybackFragment extends VideoSupportFragment implements MediaActionListener {
    /**
     * Intent extra that restores nextScreenShown after updateMedia has reset it in onResume.
     */
    public static String EXTRA_NEXT_SCREEN_SHOWN = "next_screen_shown";
    /**
     * Texture view placed at the bottom of the root in onCreateView and given to the manager in
     * onResume.
     */
    private VideoTextureView videoView;
    /**
     * Null from onPause until the next initPlayer; this null check decides when the glue objects
     * are rebuilt.
     */
    private SimpleExoPlayer exoPlayer;
    private ExoPlayerGlue playerAdapter;
    /**
     * Adapter of the queue row, created in buildRowsAdapter, so it only exists after initPlayer
     * has run.
     */
    private ArrayObjectAdapter relatedAdapter;
    /**
     * Prevents NextActivity from being launched more than once for the same media.
     */
    private boolean nextScreenShown;
    private VideoPlayerGlue playerGlue;
    private ViewGroup rootView;
    //region Listeners
    private PlaybackListener playbackCallbacks = new PlaybackListener() {
        @Override
        public void onFinished() {
            // Acts only while the fragment is added and resumed, and finishes the activity on the
            // UI thread.
            if (isAdded() && isResumed()) {
                requireActivity().runOnUiThread(this::finishPlayback);
            }
        }

        @Override
        public void onPlaybackEnded() {
            // Autoplay needs every condition: resumed, the autoplay preference on, no next screen
            // shown yet, a next item in the manager, and current media that is not live.
            if (isAdded() && isResumed() && AppPreferences.isMediaAutoPlay() && !nextScreenShown && PlayerManager.getInstance().hasNext() &&
                    !PlayerManager.getInstance().getPlayingMedia().isLive()) {
                requireActivity().runOnUiThread(this::startNextActivity);
                getActivity().finish();
                // Set after launching, so further ended events for this media do not start another
                // NextActivity.
                nextScreenShown = true;
            }
        }

        @Override
        public void onError(String text) {
            // Unlike the other callbacks, this one is not gated on isResumed.
            MessageDialogFragment.newInstance(text).show(requireActivity().getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        }

        private void startNextActivity() {
            startActivity(new Intent(getActivity(), NextActivity.class));
        }

        private void finishPlayback() {
            finishActivity();
        }
    };
    private OnItemViewClickedListener itemSelectedListener = (itemViewHolder, item, rowViewHolder, row) -> onItemClicked(itemViewHolder, item, rowViewHolder, row);
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerManager.getInstance().addActionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against root only for its layout params, then added at index 0 so it sits
        // behind the controls that are drawn later.
        videoView = (VideoTextureView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_video_texture, (root), false);
        root.addView(videoView, 0);
        setBackgroundType(BG_DARK);
        rootView = root;
        return root;
    }

    @Override
    public void onDestroy() {
        // The session state is set to stopped before teardown. The listener stays registered
        // until after super.onDestroy().
        PlayerManager.getInstance().updateSessionState(false);
        super.onDestroy();
        PlayerManager.getInstance().removeActionListener(this);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onPause() {
        super.onPause();
        // The manager hears that playback completed before the fragment drops its player
        // references.
        PlayerManager.getInstance().onPlayerCompleted();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance().attachVideoView(videoView);
        updateMedia();
        // Read after updateMedia has set nextScreenShown to false, so an extra in the intent
        // overrides that reset.
        if (isAdded() && requireActivity().getIntent().hasExtra(EXTRA_NEXT_SCREEN_SHOWN)) {
            nextScreenShown = requireActivity().getIntent().getBooleanExtra(EXTRA_NEXT_SCREEN_SHOWN, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before onResume() attaches the video view, so the view is attached to the manager's
        // state after the restart.
        PlayerManager.getInstance().restartAtCurrentPosition();
    }

    @Override
    public void onClose() {
        playbackCallbacks.onFinished();
    }

    private void releasePlayer() {
        // Only drops references; the player stays with PlayerManager and is not released here.
        exoPlayer = null;
        playerGlue = null;
        playerAdapter = null;
    }

    private void initPlayer() {
        exoPlayer = PlayerManager.getInstance().getPlayer();
        playerAdapter = new ExoPlayerGlue(requireContext(), playbackCallbacks, exoPlayer, 16);
        playerGlue = new VideoPlayerGlue(requireContext(), playerAdapter);
        playerGlue.setHost(new VideoSupportFragmentGlueHost(this));
        // Completion finishes the activity; once the glue is prepared, the overlay hides with
        // animation and playback starts.
        playerGlue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
            @Override
            public void onPlayCompleted(PlaybackGlue playerAdapter) {
                super.onPlayCompleted(playerAdapter);
                finishActivity();
            }

            @Override
            public void onPreparedStateChanged(PlaybackGlue playerAdapter) {
                super.onPreparedStateChanged(playerAdapter);
                if(playerAdapter.isPrepared()) {
                    hideControlsOverlay(true);
                    playerAdapter.play();
                }
            }
        });
        // Hidden without animation, and auto-hide is switched off; updateScreenOn later reads that
        // auto-hide flag as its playing signal.
        hideControlsOverlay(false);
        playerGlue.setControlsOverlayAutoHideEnabled(false);
        setAdapter(buildRowsAdapter());
        // A player left in the ended state is moved back to its default position, so resuming does
        // not stay at the end.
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
        // With nothing playing, onClose finishes the activity, but only while the fragment is
        // added and resumed.
        if (media == null) {
            onClose();
        } else {
            if (exoPlayer == null) {
                initPlayer();
            }
            // Reset for each media so autoplay can fire again at its end.
            nextScreenShown = false;
            playerGlue.setMedia(media);
            playerGlue.setTitle(media.getTitle());
            playerGlue.setSubtitle(media.getIntroduction());
            playerGlue.setSeekEnabled(!media.isLive());
            // Rebinds the existing queue cards without changing their count.
            relatedAdapter.notifyItemRangeChanged(0, relatedAdapter.size());
            if (media instanceof Audio) {
                // Only Audio gets a background, here from the wide image; onMediaSelected uses
                // getImage instead.
                loadBackground(((Audio) media).getWideImage());
            }
        }
    }

    private ArrayObjectAdapter buildRowsAdapter() {
        MediaCardPresenter playerCardPresenter = new MediaCardPresenter(requireContext(), R.style.RelatedCardStyle);
        androidx.leanback.widget.ClassPresenterSelector selector = new androidx.leanback.widget.ClassPresenterSelector();
        // The selector maps the glue's controls row class to the glue's own presenter and ListRow
        // to a plain ListRowPresenter; the controls row goes first and the queue row second.
        selector.addClassPresenter(playerGlue.getControlsRow().getClass(), playerGlue.getPlaybackRowPresenter());
        selector.addClassPresenter(ListRow.class, new ListRowPresenter());
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(selector);
        rowsAdapter.add(playerGlue.getControlsRow());
        relatedAdapter = new ArrayObjectAdapter(playerCardPresenter);
        // A snapshot of the queue at build time; onMediaSelected refills it later.
        relatedAdapter.addAll(0, PlayerManager.getInstance().getQueue());
        rowsAdapter.add(new ListRow(relatedAdapter));
        setOnItemViewClickedListener(itemSelectedListener);
        return rowsAdapter;
    }

    private void onItemClicked(androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, Object item,
            androidx.leanback.widget.RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        // The click is ignored when offline, for non-media items, for media without a playback
        // URL, and for the media already playing.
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
            // The image name is sized for the screen width in pixels.
            String image = AppUtils.buildImageNameWithRetina(imageStr, metrics.widthPixels, 0, true);
            com.bumptech.glide.Glide.with(getContext())
                    .asBitmap()
                    .load(image)
                    .fitCenter()
                    .error(R.drawable.image_placeholder_scaling)
                    .dontAnimate()
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // The activity is checked again because the image arrives later, when
                            // the fragment may already be detached.
                            if (getActivity() != null) {
                                BitmapDrawable backgroundDrawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                                getActivity().findViewById(R.id.playback_controls_fragment).setBackground(backgroundDrawable);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            if (getActivity() != null) {
                                // Glide passes the drawable set through error() here, so a failed
                                // load still gets the placeholder background.
                                getActivity().findViewById(R.id.playback_controls_fragment).setBackground(placeholder);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    public void seekBackward() {
        playerGlue.seekBackward();
    }

    @Override
    protected void onError(int errorCode, CharSequence errorMessage) {
        // Only error code 0 is handled: it is logged and the activity is finished; all other codes
        // are ignored.
        if (errorCode == 0) {
            Timber.e("Source Error - %s", errorMessage);
            finishActivity();
        }
    }

    @Override
    protected void onVideoSizeChanged(int width, int height) {
        // Float division keeps the fraction: 1920 by 1080 gives about 1.778, where integer
        // division would give 1.
        videoView.setVideoWidthHeightRatio((float) width / (float) height);
    }

    @Override
    public void onMediaSelected(Media selected) {
        if (selected != null) {
            if (exoPlayer == null) {
                initPlayer();
            }
            if (playerGlue != null) {
                playerGlue.setMedia(selected);
                playerGlue.setTitle(selected.getTitle());
                playerGlue.setSubtitle(selected.getIntroduction());
                playerGlue.setSeekEnabled(!selected.isLive());
            }
            if (selected instanceof Audio) {
                loadBackground(selected.getImage());
            }
        }
        // The queue row is refilled even when selected is null.
        relatedAdapter.clear();
        relatedAdapter.addAll(0, PlayerManager.getInstance().getQueue());
        relatedAdapter.notifyItemRangeChanged(0, relatedAdapter.size());
    }

    public void seekForward() {
        playerGlue.seekForward();
    }

    public void pausePlayback() {
        playerGlue.pause();
    }

    /**
     * Pauses and closes the screen; onPause then saves the progress.
     */
    public void stopPlayback() {
        playerGlue.pause();
        onClose();
    }

    public void updateScreenOn() {
        // playing is false whenever the glue has been released.
        PlayerManager.getInstance().updateSessionState(playerGlue != null && playerGlue.isControlsOverlayAutoHideEnabled());
    }

    /**
     * Callbacks ExoPlayerGlue receives as playbackCallbacks: playback finished, playback ended,
     * and error text for a dialog.
     */
    public interface PlaybackListener {

        void onFinished();

        void onPlaybackEnded();

        void onError(String error);

    }
}
