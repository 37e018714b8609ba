/*
 * Shows a compact player panel for whatever the shared session player is playing, with a video
 * surface and an audio strip that can each be swiped away to stop playback. The inner view model
 * is both the data-binding model and the PlayerListener the player reports to. It pulls full state
 * in refreshState and takes single updates from the callbacks. The surface callbacks and the
 * attach and detach methods hand the SurfaceHolder to the player. Construction must finish before
 * refreshState runs, because refreshState uses both draggable views.
 */
package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import org.pritetix.RfeApplication;
import org.pritetix.activity.MediaPlayerActivity;
import org.pritetix.databinding.MiniMediaPlayerViewBinding;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerListener;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.DateTimeUtils;

public class MiniMediaPlayerView extends FrameLayout implements SurfaceHolder.Callback {

	private VideoSurfaceView videoSurface;
	private SurfaceHolder surfaceHolder;

	/**
	 * Set from the application's session manager when the view model is built inside
	 * inflateLayout, and reassigned on each onPreparing; the drag listeners, surface callbacks and
	 * view model all read this one shared field.
	 */
	OngoingMediaPlayer mediaPlayer;

	/**
	 * The same object is the binding's view model, so values set through the listener callbacks
	 * appear in the layout.
	 */
	MiniPlayerViewModel broadcastListener;

	private DraggableView primaryDraggable;
	private DraggableView secondaryDraggable;

	/**
	 * Called when the panel is tapped; while it is null, taps do nothing.
	 */
	OpenPlayerListener openPlayerListener;

	public MiniMediaPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MiniMediaPlayerViewBinding binding = DataBindingUtil.inflate(inflater, R.layout.mini_media_player_view, this, true);

		// Creating the view model here also sets mediaPlayer, which every later step and callback
		// depends on; the draggable fields are still null at this point, so refreshState must not
		// run from the constructor.
		binding.setViewModel(broadcastListener = new MiniPlayerViewModel());
		binding.progressBar.setPadding(0, 0, 0, 0);

		// consume all touches so the progress bar cannot be changed by the user
		binding.progressBar.setOnTouchListener((v, event) -> true);
		// make the progress bar thicker
		binding.progressBar.setScaleY(4f);

		videoSurface = binding.videoSurface;
		// Media-overlay z-order puts this surface above any regular SurfaceView in the window
		// while keeping it behind the window's views, so the bound overlays stay visible.
		videoSurface.setZOrderMediaOverlay(true);

		surfaceHolder = videoSurface.getHolder();
		// Lets the surfaceCreated, surfaceChanged and surfaceDestroyed overrides below track the
		// current holder.
		surfaceHolder.addCallback(this);

		// dismissing the mini player in either direction stops playback
		primaryDraggable = binding.videoDraggableView;
		primaryDraggable.setDraggableListener(new DraggableView.DraggableListener() {
			@Override
			public void onSlidOutLeft() {
				mediaPlayer.stop();
			}

			@Override
			public void onSlidOutRight() {
				mediaPlayer.stop();
			}
		});

		secondaryDraggable = binding.audioDraggableView;
		secondaryDraggable.setHasAdditionalButtons(true);
		secondaryDraggable.setDraggableListener(new DraggableView.DraggableListener() {
			@Override
			public void onSlidOutLeft() {
				mediaPlayer.stop();
			}

			@Override
			public void onSlidOutRight() {
				mediaPlayer.stop();
			}
		});
	}

	public void setOpenPlayerListener(OpenPlayerListener openPlayerListener) {
		this.openPlayerListener = openPlayerListener;
		// Refreshes the view model from the player, so the view shows the current state once an
		// open-player listener is attached.
		broadcastListener.refreshState();
	}

	/**
	 * Hands the last known holder back to the player. surfaceHolder is null between
	 * surfaceDestroyed and the next surfaceCreated, and then nothing happens. An
	 * IllegalArgumentException from the player is printed and swallowed so the caller carries on.
	 */
	public void attachVideoSurface() {
		if (videoSurface != null && surfaceHolder != null) {
			try {
				mediaPlayer.setSurface(surfaceHolder, true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exposes the view model typed as PlayerListener, so the owner can register it with the player
	 * for callbacks.
	 */
	public PlayerListener getMediaPlayerBroadcastListener() {
		return broadcastListener;
	}

	public void detachVideoSurface() {
		if (mediaPlayer != null) {
			// Clearing firstFrameRendered makes the view wait for the next onFirstFrameRendered after a
			// surface is attached again.
			mediaPlayer.setSurface(null, true);
			broadcastListener.firstFrameRendered.set(false);
		}
	}

	public interface OpenPlayerListener {
		void onOpenPlayer();
	}

	/**
	 * Every field is an observable the layout binds to. refreshState recomputes all of them from
	 * the player, while most listener callbacks update single flags.
	 */
	public class MiniPlayerViewModel implements PlayerListener {

		public final ObservableField<Integer> progress = new ObservableField<>(0);
		public final ObservableField<Integer> duration = new ObservableField<>(0);
		public final ObservableField<Integer> secondaryProgress = new ObservableField<>(0);
		public final ObservableField<Media> currentMedia = new ObservableField<>();
		public final ObservableBoolean isPlaying = new ObservableBoolean(false);
		public final ObservableBoolean canPlayPrevious = new ObservableBoolean(false);
		public final ObservableBoolean canPlayNext = new ObservableBoolean(false);
		public final ObservableBoolean showPlayerControls = new ObservableBoolean(false);
		public final ObservableBoolean isPreparing = new ObservableBoolean(false);
		public final ObservableBoolean firstFrameRendered = new ObservableBoolean(false);
		public final ObservableBoolean isVideo = new ObservableBoolean(false);

		public MiniPlayerViewModel() {
			showPlayerControls.set(AppUtils.isTablet());
			// The view model sets the outer view's shared player reference, since it is created
			// before anything else uses it.
			mediaPlayer = RfeApplication.getInstance().getSessionManager();

			canPlayNext.set(mediaPlayer.hasNext() && currentMedia.get() != null && !currentMedia.get().isLive());
			canPlayPrevious.set(mediaPlayer.hasPrevious() && currentMedia.get() != null && !currentMedia.get().isLive());
			if (currentMedia.get() != null) {
				if (currentMedia.get() instanceof Video) {
					isVideo.set(true);
				} else {
					isVideo.set(false);
				}
			}
		}

		public void onPanelClick() {
			if (openPlayerListener != null) {
				openPlayerListener.onOpenPlayer();
			}
		}

		public void onNextClick() {
			// The condition is checked again on click rather than trusting canPlayNext; when it
			// fails, the button is switched off instead of skipping. Live media never allows
			// skipping.
			if (mediaPlayer.hasNext() && currentMedia.get() != null && !currentMedia.get().isLive()) {
				mediaPlayer.playNext();
			} else {
				canPlayNext.set(false);
			}
		}

		/**
		 * Decides from the bound isPlaying flag, not from the player, so it pauses or resumes
		 * according to what the panel currently shows.
		 */
		public void onPlayPauseToggle() {
			if (isPlaying.get()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.resume();
			}
		}

		public void onPreviousClick() {
			if (mediaPlayer.hasPrevious() && currentMedia.get() != null && !currentMedia.get().isLive()) {
				mediaPlayer.playPrevious();
			} else {
				canPlayPrevious.set(false);
			}
		}

		@Override
		public void onPositionChanged(int duration, int position, int bufferPercent) {
			// For live or streaming media the reported position is ignored: duration comes from
			// the media and progress is the seconds since it was published.
			if (mediaPlayer.isLiveOrStreaming()) {
				this.duration.set(currentMedia.get().getDuration());
				progress.set(DateTimeUtils.getSecondsSincePublished(currentMedia.get()));
			} else {
				this.duration.set(duration);
				// Buffered part as a percentage of the duration: 200 at 50 percent gives 100.
				secondaryProgress.set((int) ((duration / 100f) * bufferPercent));
				progress.set(position);
			}
		}

		/**
		 * Pulls the full state from the player; it runs when an open-player listener is attached,
		 * on settings updates and on preparing.
		 */
		public void refreshState() {
			currentMedia.set(mediaPlayer.getCurrent());
			isPlaying.set(!mediaPlayer.isPaused());
			isPreparing.set(mediaPlayer.isPreparing());
			canPlayNext.set(mediaPlayer.hasNext() && currentMedia.get() != null && !currentMedia.get().isLive());
			canPlayPrevious.set(mediaPlayer.hasPrevious() && currentMedia.get() != null && !currentMedia.get().isLive());
			if (currentMedia.get() != null) {
				if (currentMedia.get() instanceof Video) {
					isVideo.set(true);
					// Only the draggable that matches the media kind, video or audio strip, is
					// snapped back into place.
					primaryDraggable.snapToPositionLater();
				} else {
					isVideo.set(false);
					secondaryDraggable.snapToPositionLater();
				}
			}

			if (mediaPlayer.isLiveOrStreaming()) {
				duration.set(currentMedia.get().getDuration());
				progress.set(DateTimeUtils.getSecondsSincePublished(currentMedia.get()));
			} else {
				duration.set(mediaPlayer.getDuration());
				// Uses the duration just stored and reads getBuffering as a percent, as in
				// onPositionChanged; the live branch leaves secondaryProgress at its previous
				// value.
				secondaryProgress.set((int) ((duration.get() / 100f) * mediaPlayer.getBuffering()));
				progress.set(mediaPlayer.getPosition());
			}
		}

		@Override
		public void onAspectRatioChanged(float aspectRatio) {
			videoSurface.setVideoWidthHeightRatio(aspectRatio);
		}

		@Override
		public void onPaused() {
			isPlaying.set(false);
		}

		@Override
		public void onPlaying() {
			isPlaying.set(true);
			// Playing ends the preparing phase that onPreparing started.
			isPreparing.set(false);
		}

		@Override
		public void onFirstFrameRendered() {
			firstFrameRendered.set(true);
		}

		@Override
		public void onSettingsUpdated() {
			refreshState();
		}

		@Override
		public void onPreparing() {
			// Reads the session manager again before refreshing, so the view follows the player
			// instance that is current when preparation starts.
			mediaPlayer = RfeApplication.getInstance().getSessionManager();
			isPreparing.set(true);
			refreshState();
		}

		/**
		 * Completion and ongoing updates take no action here; the panel state is left as it is.
		 */
		@Override
		public void onPlaybackCompleted() {

		}

		@Override
		public void onOngoingUpdate() {

		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
		// The surface goes to the player only while MediaPlayerActivity's static isForeground flag
		// is false; otherwise the holder is only remembered for a later attachVideoSurface.
		if (!MediaPlayerActivity.isForeground) {
			mediaPlayer.setSurface(holder, true);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (!MediaPlayerActivity.isForeground) {
			mediaPlayer.setSurface(holder, true);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder makes attachVideoSurface do nothing until a new surface is created;
		// the player is not told here.
		surfaceHolder = null;
	}
}
