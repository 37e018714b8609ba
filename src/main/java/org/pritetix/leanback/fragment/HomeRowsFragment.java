/*
 * Builds the leanback home screen as rows of cards and reloads the home data every minute while
 * the fragment is resumed. scheduleRefresh feeds each HomeData into applyHomeContent, which passes
 * each list to an update method that creates or refills its row through ensureRow; removeRow drops
 * the live rows when their lists go empty. Row adapters are kept in fields so later refreshes and
 * onItemClicked can tell rows apart by identity, and the live rows also drive the shared
 * PlayerManager singleton. onViewCreated must run before any update, since it creates rowsAdapter
 * and the now-playing presenter.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.AudioDetailActivity;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.HomeData;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.player.PlayerManager;
import org.pritetix.presenter.LiveVideoCardPresenter;
import org.pritetix.presenter.MediaCardPresenter;
import org.pritetix.presenter.RelatedCardPresenter;
import org.pritetix.presenter.ShowCardPresenter;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ToastUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class HomeRowsFragment extends RowsSupportFragment {
    private OnItemViewClickedListener itemClickListener = (itemViewHolder, item, rowViewHolder, row) -> onItemClicked(itemViewHolder, item, rowViewHolder, row);
    private ArrayObjectAdapter rowsAdapter;
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    /**
     * Each row field is null until ensureRow first creates its adapter, and is set back to null in
     * onViewCreated and when removeRow drops a live row.
     */
    private ArrayObjectAdapter latestVideosRow;
    private ArrayObjectAdapter videoCategoriesRow;
    private ArrayObjectAdapter audioCategoriesRow;
    private ArrayObjectAdapter mostPopularRow;
    private ArrayObjectAdapter editorsChoiceRow;
    private ArrayObjectAdapter liveAudioRow;
    private ArrayObjectAdapter nowPlayingRow;
    /**
     * Created in onViewCreated and returned by createNowPlayingPresenter, so updateLiveRows marks
     * the current live video on the same presenter that draws the row.
     */
    private LiveVideoCardPresenter nowPlayingPresenter;
    /**
     * Set only when exactly one live video exists; onResume makes it current and plays it again.
     */
    private LiveVideo nowPlayingVideo;
    /**
     * Kept apart from the composite so scheduleRefresh and onPause can drop just the refresh
     * subscription.
     */
    private Disposable refreshDisposable;

    private void updateLatestVideos(List<Video> list) {
        // Refills the row when it does not exist yet, when either list is empty, or when the first
        // items differ. If the first item matches, the row is left alone even when later items
        // changed: a row showing [A, B] keeps showing [A, B] for a new list [A, C].
        if (latestVideosRow == null ||
                list.size() <= 0 ||
                latestVideosRow.size() <= 0 ||
                !latestVideosRow.get(0).equals(list.get(0))) {
            latestVideosRow = ensureRow(latestVideosRow, R.string.tv_latest_videos, () -> createLatestVideoPresenter(), list, false);
        }
    }

    private void updateLiveRows(List<LiveVideo> liveVideos, List<LiveAudio> liveAudios) {
        // Null or empty live audio removes its row, and nulling the field lets a later non-empty
        // list create it again at the top.
        if (liveAudios != null && !liveAudios.isEmpty()) {
            liveAudioRow = ensureRow(liveAudioRow, R.string.live_feed_listen_live, () -> createLiveAudioPresenter(), liveAudios, true);
        } else {
            removeRow(liveAudioRow);
            liveAudioRow = null;
        }
        if (liveVideos != null && !liveVideos.isEmpty()) {
            LiveVideo liveVideo = liveVideos.get(0);
            // a single live video is started right away
            boolean startPlayback = liveVideos.size() == 1;
            // Both live rows are inserted at position 0, so whichever of the two is created later
            // sits above the other.
            nowPlayingRow = ensureRow(nowPlayingRow, R.string.media_now_playing, () -> createNowPlayingPresenter(), liveVideos, true);
            if (startPlayback) {
                nowPlayingVideo = liveVideo;
                nowPlayingPresenter.setCurrentLiveVideo(liveVideo);
                // The live video is only started when nothing is playing yet, so media already
                // running is not replaced.
                if (PlayerManager.getInstance().getPlayingMedia() == null) {
                    PlayerManager.getInstance().setCurrentMedia(liveVideo);
                    PlayerManager.getInstance().playFollowingEpisode();
                }
            } else {
                nowPlayingVideo = null;
            }
        } else {
            // With no live videos, the row and the player are kept as long as the player is
            // playing and its remaining time is above -120; otherwise the row is removed and the
            // player is cleared and stopped.
            if (PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getRemainingTime() > -120L) {
                return;
            }
            nowPlayingVideo = null;
            removeRow(nowPlayingRow);
            nowPlayingRow = null;
            PlayerManager.getInstance().setCurrentMedia(null);
            PlayerManager.getInstance().stop();
        }
    }

    private void updateMostPopular(List<Video> list) {
        if (mostPopularRow == null ||
                list.size() <= 0 ||
                mostPopularRow.size() <= 0 ||
                !mostPopularRow.get(0).equals(list.get(0))) {
            mostPopularRow = ensureRow(mostPopularRow, R.string.home_most_popular_title, () -> createPopularPresenter(), list, false);
        }
    }

    private void updateEditorsChoice(List<Video> list) {
        if (editorsChoiceRow == null ||
                list.size() <= 0 ||
                editorsChoiceRow.size() <= 0 ||
                !editorsChoiceRow.get(0).equals(list.get(0))) {
            editorsChoiceRow = ensureRow(editorsChoiceRow, R.string.home_editors_choice_title, () -> createEditorsChoicePresenter(), list, false);
        }
    }

    private void updateVideoCategories(List<Category> list) {
        if (videoCategoriesRow == null ||
                list.size() <= 0 ||
                videoCategoriesRow.size() <= 0 ||
                !videoCategoriesRow.get(0).equals(list.get(0))) {
            videoCategoriesRow = ensureRow(videoCategoriesRow, R.string.navigation_video, () -> createCategoryPresenter(), list, false);
        }
    }

    private void removeRow(ArrayObjectAdapter row) {
        // Scans the rows in order and removes only the first ListRow whose adapter equals the
        // given one; every entry of rowsAdapter is cast to ListRow. A null argument matches no
        // row, so nothing is removed.
        int targetPosition = -1;
        int i = 0;
        while (true) {
            if (i >= rowsAdapter.size()) {
                break;
            } else if (((ListRow) rowsAdapter.get(i)).getAdapter().equals(row)) {
                targetPosition = i;
                break;
            } else {
                i++;
            }
        }
        if (targetPosition > -1) {
            rowsAdapter.removeItems(targetPosition, 1);
        }
    }

    /**
     * Creates the row on first use, at the top when addFirst is set and appended otherwise, and
     * always replaces its items. The returned adapter must be stored back in the field, or the
     * next call creates a duplicate row.
     */
    private ArrayObjectAdapter ensureRow(ArrayObjectAdapter row, int titleResId, RowPresenterFactory presenterFactory, Collection items, boolean addFirst) {
        if (row == null) {
            row = new ArrayObjectAdapter(presenterFactory.create());
            if (addFirst) {
                rowsAdapter.add(0, new ListRow(new HeaderItem(getString(titleResId)), row));
            } else {
                rowsAdapter.add(new ListRow(new HeaderItem(getString(titleResId)), row));
            }
        }
        // Clearing before adding makes the row hold exactly the given items in their order, even
        // when the new list is shorter than the old one.
        row.clear();
        row.addAll(0, items);
        return row;
    }

    private void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Without a network a toast is shown, and nothing is played or opened.
        if (ConnectivityChecker.isNetworkAvailable(requireContext())) {
            ArrayObjectAdapter arrayObjectAdapter = (ArrayObjectAdapter) ((ListRow) row).getAdapter();
            if (item instanceof LiveVideo) {
                // For live items the playlist is cleared first so only the chosen stream is
                // queued, then the player screen opens.
                PlayerManager.getInstance().clearPlaylist();
                PlayerManager.getInstance().setCurrentMedia((LiveVideo) item);
                PlayerManager.getInstance().playFollowingEpisode();
                startActivity(new Intent(requireContext(), PlaybackActivity.class));
            } else if (item instanceof LiveAudio) {
                PlayerManager.getInstance().clearPlaylist();
                PlayerManager.getInstance().setCurrentMedia((LiveAudio) item);
                PlayerManager.getInstance().playFollowingEpisode();
                startActivity(new Intent(requireContext(), PlaybackActivity.class));
            } else if (item instanceof Video) {
                Video videoClip = (Video) item;
                // The clicked video is passed together with all items of its row, so the player
                // gets the whole row as its list.
                PlayerManager.getInstance().play(videoClip, MediaType.HOME, arrayObjectAdapter.unmodifiableList());
                startActivity(new Intent(requireContext(), VideoDetailActivity.class));
            } else if (item instanceof Category) {
                Category category = (Category) item;
                // Category rows are told apart by adapter identity; a category in any other row
                // does nothing.
                if (arrayObjectAdapter == videoCategoriesRow) {
                    startActivity(VideoDetailActivity.createIntent(requireContext(), category));
                } else if (arrayObjectAdapter == audioCategoriesRow) {
                    startActivity(AudioDetailActivity.createIntent(requireContext(), category));
                }
            }
        } else {
            ToastUtils.showResToast(getActivity(), R.string.info_panel_no_internet);
        }
    }

    private Presenter createAudioPresenter() {
        return new ShowCardPresenter(requireContext());
    }

    private Presenter createLatestVideoPresenter() {
        return new MediaCardPresenter(requireContext());
    }

    private Presenter createLiveAudioPresenter() {
        return new RelatedCardPresenter(requireContext());
    }

    private Presenter createNowPlayingPresenter() {
        // Returns the shared presenter rather than a new one; it is null if called before
        // onViewCreated.
        return nowPlayingPresenter;
    }

    private Presenter createPopularPresenter() {
        return new MediaCardPresenter(requireContext());
    }

    private Presenter createEditorsChoicePresenter() {
        return new MediaCardPresenter(requireContext());
    }

    private Presenter createCategoryPresenter() {
        return ShowCardPresenter.newFeatured(requireContext());
    }

    private void updateAudioCategories(List<Category> list) {
        if (audioCategoriesRow == null ||
                list.size() <= 0 ||
                audioCategoriesRow.size() <= 0 ||
                !audioCategoriesRow.get(0).equals(list.get(0))) {
            audioCategoriesRow = ensureRow(audioCategoriesRow, R.string.navigation_audio, () -> createAudioPresenter(), list, false);
        }
    }

    public void applyHomeContent(HomeData homeData) {
        // Live rows are always handled first, even when both lists are null, and that can stop the
        // player. The other rows are only touched for non-empty lists, except editor's choice,
        // which also takes an empty list and then shows an empty row. On a first load these rows
        // are appended in this call order below the live rows.
        updateLiveRows(homeData.getLiveVideos(), homeData.getLiveAudios());
        if (homeData.getVideos() != null) {
            updateEditorsChoice(homeData.getVideos());
        }
        if (homeData.getVideoClips() != null && !homeData.getVideoClips().isEmpty()) {
            updateLatestVideos(homeData.getVideoClips());
        }
        if (ServicePreferences.getPrimaryService().hasVideoContent() && homeData.getZones() != null && !homeData.getZones().isEmpty()) {
            updateVideoCategories(homeData.getZones());
        }
        if (ServicePreferences.getPrimaryService().hasAudioContent() && homeData.getShowCategories() != null && !homeData.getShowCategories().isEmpty()) {
            updateAudioCategories(homeData.getShowCategories());
        }
        if (homeData.getMostPopular() != null && !homeData.getMostPopular().isEmpty()) {
            updateMostPopular(homeData.getMostPopular());
        }
        // Tells the browse host after every refresh that this page's content is ready.
        getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
    }

    @Override
    public void setExpand(boolean expand) {
        // Ignores the argument and always keeps the rows expanded.
        super.setExpand(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view, so it lasts until onDestroy even if the view is
        // recreated.
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        setOnItemViewClickedListener(itemClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshDisposable != null) {
            // CompositeDisposable.remove also disposes, so the minute refresh stops while paused
            // and onResume starts a new one.
            disposables.remove(refreshDisposable);
        }
        // Only live video is stopped on pause; other media keeps playing, while the video view is
        // detached in every case.
        if (PlayerManager.getInstance().getPlayingMedia() instanceof LiveVideo) {
            PlayerManager.getInstance().stop();
        }
        PlayerManager.getInstance().detachVideoView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Media currentMedia = PlayerManager.getInstance().getCurrentMedia();
        // A current live video is resumed and current live audio is stopped; after that, a single
        // now-playing live video, if one was found, is made current and played, taking over from
        // the first step.
        if (currentMedia != null) {
            if (currentMedia instanceof LiveVideo) {
                PlayerManager.getInstance().playFollowingEpisode();
            } else if (currentMedia instanceof LiveAudio) {
                PlayerManager.getInstance().stop();
            }
        }
        if (nowPlayingVideo != null) {
            PlayerManager.getInstance().setCurrentMedia(nowPlayingVideo);
            PlayerManager.getInstance().playFollowingEpisode();
        }
        scheduleRefresh();
        if (!PlayerManager.getInstance().hasContent()) {
            PlayerManager.getInstance().subscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL));
        // The new rowsAdapter holds no rows, so every row field is reset; otherwise ensureRow
        // would refill adapters that are no longer shown instead of adding new rows.
        latestVideosRow = videoCategoriesRow = audioCategoriesRow = mostPopularRow = editorsChoiceRow = liveAudioRow = nowPlayingRow = null;
        nowPlayingPresenter = new LiveVideoCardPresenter(requireContext());
        AnalyticsHelper.trackHomeOrFeaturedView();
        setAdapter(rowsAdapter);
    }

    public void scheduleRefresh() {
        // Removing disposes the earlier subscription, so only one refresh loop runs at a time.
        if (refreshDisposable != null) {
            disposables.remove(refreshDisposable);
        }
        // reload the home content every minute
        refreshDisposable = io.reactivex.rxjava3.core.Observable.interval(0L, 1L, TimeUnit.MINUTES).flatMap(tick -> io.reactivex.rxjava3.core.Observable.wrap(MediaRepository.getHomeData()).doOnError(HomeRowsFragment.this::onRefreshError).onErrorResumeNext(throwable -> io.reactivex.rxjava3.core.Observable.empty())).compose(RxUtils.applyMainSchedulers()).subscribe(HomeRowsFragment.this::applyHomeContent, HomeRowsFragment.this::onRefreshError);
        disposables.add(refreshDisposable);
    }

    public void onRefreshError(Throwable throwable) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(throwable));
    }

    /**
     * Defers presenter creation so ensureRow builds a presenter only when its row is first
     * created.
     */
    private interface RowPresenterFactory {
        Presenter create();
    }
}
