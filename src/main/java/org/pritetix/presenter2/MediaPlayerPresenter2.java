/*
 * Shows one media item together with its show's other episodes and keeps the episode list in step
 * with the shared player. onCreate reads the media from the "ARG_MEDIA" argument, takes the player
 * from the application's session manager and starts loadMedia. The result of that load builds the
 * episode adapter or updates it. As a PlayerListener it re-marks the selected episode when
 * playback is preparing or completes, or when settings change. Bookmark, share, play and category
 * actions from the list go to the view.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerListener;
import org.pritetix.player3.OngoingMediaPlayer;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.MediaViewHolder;
import org.pritetix.adapter.MediaEpisodesAdapter;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class MediaPlayerPresenter2 extends BaseViewModel<MediaPlayerPresenter2.MediaPlayerView>
		implements MediaViewHolder.MediaItemActions, PlayerListener {

	public final ObservableField<MediaEpisodesAdapter> playlist = new ObservableField<>();

	/**
	 * Set only from the arguments in onCreate. getMedia, getCurrentMedia, isAudioMedia and
	 * loadMedia all read it, so it must be present before any of them is called.
	 */
	private Media media;
	/**
	 * Read by onMediaLoaded and refreshPlaylist to find what is currently playing; assigned in
	 * onCreate and again on each bind.
	 */
	private OngoingMediaPlayer player;

	private void onMediaBookmarkSaved(Media media, Bookmark bookmark) throws Throwable {
		getView().showBookmark(bookmark);
		AnalyticsHelper.trackMediaBookmarkShow(media);
	}

	@Override
	public void markActive() {
		super.markActive();
		getStateHelper().restoreState(state);
	}

	public Media getMedia() {
		return media;
	}

	public Media getCurrentMedia() {
		return media;
	}

	public boolean isAudioMedia() {
		return media.isAudio();
	}

	public void loadMedia() {
		getStateHelper().showProgress();
		state = "progress";
		addDisposable(
				MediaRepository.getMediaShowWrapper(media)
						.compose(RxUtils.applyMainSchedulers())
						.subscribe(
								this::onMediaLoaded,
								this::onLoadError
						)
		);
	}

	@Override
	public void onBindView(MediaPlayerView view) {
		super.onBindView(view);
		player = RfeApplication.getInstance().getSessionManager();

		if (playlist.get() != null) {
			// An existing adapter receives the loaded flag of the newly bound view.
			playlist.get().setUnavailable(getView().isLoaded());

		}
	}

	public void onLoadError(Throwable throwable) {
		Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
		getStateHelper().showOffline();
		state = "offline";
	}

	@Override
	public void onBookmarkToggle(Media item) {
		// A saved bookmark is passed to the view and tracked, and failures are only logged. The
		// subscription is not added to the disposables.
		BookmarkRepository.saveMediaBookmark(item)
				.compose(RxUtils.applyMainSchedulers())
				.subscribe(
						bookmark -> onMediaBookmarkSaved(item, bookmark),
						e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e))
				);
	}

	public void onMediaLoaded(MediaShowWrapper mediaShowWrapper) {
		if (playlist.get() == null) {
			List<Media> playlistItems = mediaShowWrapper.getPlaylist();
			// The opened media is removed from the returned playlist because the adapter receives
			// it as a separate argument.
			playlistItems.remove(mediaShowWrapper.getMedia());
			playlist.set(new MediaEpisodesAdapter(
					mediaShowWrapper.getMedia(),
					playlistItems,
					this.player.getCurrent(),
					mediaShowWrapper.getShow(),
					mediaShowWrapper.getMedia().isAudio(),
					getView().isLoaded(),
					this
			));
		} else {
			// Later loads only update the episodes of the existing adapter.
			playlist.get().updateEpisodes(mediaShowWrapper.getPlaylist());
		}
		getStateHelper().showContent();
		state = "content";
	}

	public void refreshPlaylist() {
		if (playlist.get() != null) {
			// Marks the item the player is currently on, which can differ from the media this
			// screen was opened with.
			Media current = player.getCurrent();
			playlist.get().setSelectedMedia(current);
			playlist.get().notifyDataSetChanged();
		}
	}

	@Override
	public void onCategoryToggle(Category category, boolean subscribed) {
		getView().setCategoryFollowed(category, subscribed);
	}

	@Override
	public void onOngoingUpdate() {

	}

	@Override
	public void onPositionChanged(int duration, int position, int bufferPercent) {

	}

	@Override
	public void onPlaybackCompleted() {
		refreshPlaylist();
	}

	@Override
	public void onSettingsUpdated() {
		refreshPlaylist();
	}

	@Override
	public void onPlayMedia(Media item) {
		getView().openMedia(item);
	}

	@Override
	public void onShare(Media item) {
		getView().shareMedia(item);
	}

	@Override
	public void onAspectRatioChanged(float ratio) {

	}

	@Override
	public void onPreparing() {
		refreshPlaylist();
	}

	@Override
	public void onFirstFrameRendered() {

	}

	@Override
	public void onPlaying() {

	}

	@Override
	public void onPaused() {

	}

	@Override
	public void onCreate(Bundle arguments, Bundle savedInstanceState) {
		super.onCreate(arguments, savedInstanceState);
		if (arguments != null && arguments.containsKey("ARG_MEDIA")) {
			this.media = arguments.getParcelable("ARG_MEDIA");
		}
		// Assigned here as well as in onBindView because onMediaLoaded reads player.getCurrent()
		// whichever hook runs first.
		player = RfeApplication.getInstance().getSessionManager();
		loadMedia();
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().unregister(this);
	}

	public PlayerListener asPlayerListener() {
		return this;
	}

	public interface MediaPlayerView extends StatefulView {

		void showBookmark(Bookmark bookmark);

		void openMedia(Media item);

		void shareMedia(Media item);

		void setCategoryFollowed(Category category, boolean subscribed);

	}

}
