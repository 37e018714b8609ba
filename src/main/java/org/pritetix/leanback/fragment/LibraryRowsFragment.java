/*
 * Builds a leanback rows screen of saved videos and saved audio, plus continue-watching and
 * continue-listening rows that appear only while they have items, and routes card clicks either to
 * playback or to a guided-step screen. onViewCreated creates the rows adapter and attaches the two
 * saved rows. Each onResume loads bookmarks, and when that stream completes it loads the watch
 * list, whose result inserts or removes the two progress rows. Row ids 0 and 2 mark the saved rows
 * and ids 1 and 3 the progress rows; the click handler branches on these ids. Every subscription
 * goes into one CompositeDisposable, which is disposed in onDestroy.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.leanback.model.WatchList;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.tv.bookmarks.BookmarksRowsAdapter;
import org.pritetix.player.PlayerManager;
import org.pritetix.presenter.LiveProgressCardPresenter;
import org.pritetix.presenter.MediaCardPresenter;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ToastUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class LibraryRowsFragment extends RowsSupportFragment {

    /**
     * Wraps onItemClicked as a listener field so that onCreate can install it.
     */
    private OnItemViewClickedListener itemClickListener = (itemViewHolder, item, rowViewHolder, row) -> LibraryRowsFragment.this.onItemClicked(itemViewHolder,
            item, rowViewHolder, row);

    private BookmarksRowsAdapter savedVideosAdapter;
    private BookmarksRowsAdapter savedAudioAdapter;
    /**
     * Top-level adapter of ListRows. Order is saved videos at 0, continue watching at 1 when
     * present, then saved audio, then continue listening appended last.
     */
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter continueWatchingAdapter;
    private ArrayObjectAdapter continueListeningAdapter;
    /**
     * Both progress rows are created once in onViewCreated and reused, so the contains and remove
     * calls in onContinueWatchingLoaded find these same instances.
     */
    private ListRow continueWatchingRow;
    private ListRow continueListeningRow;

    /**
     * Holds every subscription started by loadBookmarks and loadContinueWatching. After it is
     * disposed in onDestroy, RxJava disposes any later add immediately.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keeps only entries whose isAudio() is true and casts each one to Audio, preserving order.
     * For example, [video, audio] gives [audio].
     */
    private List<Audio> filterAudio(List<Media> mediaList) {
        List<Audio> audioList = new ArrayList<>();
        for (Media media : mediaList) {
            if (media.isAudio()) {
                audioList.add((Audio) media);
            }
        }
        return audioList;
    }

    /**
     * Same as filterAudio but for isVideo(). Input order is kept, so the reversed watch list stays
     * reversed.
     */
    private List<Video> filterVideos(List<Media> mediaList) {
        List<Video> videoList = new ArrayList<>();
        for (Media media : mediaList) {
            if (media.isVideo()) {
                videoList.add((Video) media);
            }
        }
        return videoList;
    }

    /**
     * When no network is available, only a toast is shown. Clicks in the saved rows start playback
     * with that saved list as the queue, then open the detail or playback activity. Clicks in
     * other rows open guided-step screen 2 with the media in arg_media.
     */
    private void onItemClicked(androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, Object item,
                               androidx.leanback.widget.RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        if (ConnectivityChecker.isNetworkAvailable(requireContext())) {
            if (item instanceof Video) {
                Video video = (Video) item;
                // Ids come from the ListRow constructors in onViewCreated: 0 and 2 are the saved
                // rows, 1 and 3 the progress rows.
                if (row.getId() == 0 || row.getId() == 2) {
                    PlayerManager.getInstance().play(video, MediaType.SAVED, savedVideosAdapter.unmodifiableList());
                    startActivity(new Intent(requireContext(), VideoDetailActivity.class));
                } else {
                    Intent intent = GuidedStepActivity.createScreenIntent(requireContext(), 2);
                    intent.putExtra("arg_media", video);
                    startActivity(intent);
                }
            }
            if (item instanceof Audio) {
                Audio audio = (Audio) item;
                if (row.getId() == 0 || row.getId() == 2) {
                    PlayerManager.getInstance().play(audio, MediaType.SAVED, savedAudioAdapter.unmodifiableList());
                    startActivity(new Intent(requireContext(), PlaybackActivity.class));
                } else {
                    Intent intent = GuidedStepActivity.createScreenIntent(requireContext(), 2);
                    intent.putExtra("arg_media", audio);
                    startActivity(intent);
                }
            }

        } else {
            ToastUtils.showResToast(requireContext(), R.string.info_panel_no_internet);
        }
    }

    @Override
    public void setExpand(boolean enabled) {
        // always passes true, whatever the caller asked for
        super.setExpand(true);
    }

    /**
     * Results are delivered on the main schedulers. Completion of the bookmark stream, not each
     * emission, triggers refreshContinueWatching, so the progress rows load only after bookmarks
     * finish and do not load if the stream errors.
     */
    public void loadBookmarks() {
        disposables.add(BookmarkRepository.getAllBookmarks()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onBookmarksLoaded, this::onBookmarksError, this::refreshContinueWatching));
    }

    /**
     * Each emitted list is reversed in place before delivery, so a stored [a, b, c] is shown as
     * [c, b, a].
     */
    public void loadContinueWatching() {
        disposables.add(WatchList.getWatchItems()
                .doOnNext(Collections::reverse)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onContinueWatchingLoaded, this::onContinueWatchingError));
    }

    public void refreshContinueWatching() {
        loadContinueWatching();
    }


    /**
     * Errors are only logged, and the rows keep whatever they showed before.
     */
    public void onBookmarksError(Throwable throwable) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(throwable));
    }

    public void onContinueWatchingError(Throwable throwable) {
        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(throwable));
    }

    /**
     * Splits bookmarks into videos and audio by isVideo and isAudio; a bookmark that is neither is
     * dropped. Each saved row is rebuilt only when its content changed, so a resume with unchanged
     * bookmarks leaves the row alone.
     */
    public void onBookmarksLoaded(List<Bookmark> items) {
        List<Video> videoList = new ArrayList<>();
        List<Audio> audioList = new ArrayList<>();
        for (Bookmark item : items) {
            if (item.isVideo()) {
                videoList.add(item.getVideo());
            } else if (item.isAudio()) {
                audioList.add(item.getAudio());
            }
        }

        // An empty result shows the empty-state item, and isEmptyItemPresent keeps later empty
        // loads from adding it again. A non-empty result replaces the contents only when
        // List.equals finds a difference element by element.
        if (videoList.isEmpty() && !savedVideosAdapter.isEmptyItemPresent()) {
            savedVideosAdapter.showEmptyState();
        } else if (!videoList.isEmpty() && !videoList.equals(savedVideosAdapter.unmodifiableList())) {
            savedVideosAdapter.clear();
            savedVideosAdapter.addAll(0, videoList);
        }
        if (audioList.isEmpty() && !savedAudioAdapter.isEmptyItemPresent()) {
            savedAudioAdapter.showEmptyState();
        } else if (!audioList.isEmpty() && !audioList.equals(savedAudioAdapter.unmodifiableList())) {
            savedAudioAdapter.clear();
            savedAudioAdapter.addAll(0, audioList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed in onCreate, before the view and adapters exist; clicks can only arrive once
        // the rows are shown.
        setOnItemViewClickedListener(itemClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending loads so that their callbacks do not touch adapters after destroy.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that bookmarks or progress changed on other screens appear
        // when returning. Completion of this load also reloads the progress rows.
        loadBookmarks();
        PlayerManager.getInstance().onHostResumed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The int argument of ListRowPresenter is its focus zoom factor.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter(1));

        savedVideosAdapter = new BookmarksRowsAdapter(requireContext(), new MediaCardPresenter(requireContext()), true);
        // Row id 0 makes onItemClicked treat clicks here as saved-video playback.
        rowsAdapter.add(new ListRow(0, new HeaderItem(getString(R.string.tv_episodes_saved_videos)), savedVideosAdapter));

        savedAudioAdapter = new BookmarksRowsAdapter(requireContext(), new MediaCardPresenter(requireContext()), false);
        rowsAdapter.add(new ListRow(2, new HeaderItem(getString(R.string
                .tv_saved_title) + " " + getString(R.string.navigation_audio)), savedAudioAdapter));

        // continue watching/listening rows are added once their data arrives
        continueWatchingAdapter = new ArrayObjectAdapter(new LiveProgressCardPresenter(requireContext()));

        // Ids 1 and 3 make clicks on the progress rows open the guided-step screen instead of
        // playing.
        continueWatchingRow = new ListRow(1, new HeaderItem(getString(R.string.tv_continue_watching)),
                continueWatchingAdapter);

        continueListeningAdapter = new ArrayObjectAdapter(new LiveProgressCardPresenter(requireContext
                ()));

        continueListeningRow = new ListRow(3, new HeaderItem(getString(R.string.tv_continue_listening)),
                continueListeningAdapter);



        // Only the two saved rows are attached at this point.
        setAdapter(rowsAdapter);
        AnalyticsHelper.trackSavedView();
    }

    /**
     * Syncs both progress rows from one watch list. Each adapter is refilled only if its contents
     * changed. Each row is removed when empty and inserted once when it has items.
     * notifyItemRangeChanged runs on every call, so existing cards are rebound even when the list
     * itself is equal.
     */
    public void onContinueWatchingLoaded(List<Media> items) {
        List<Video> videoList = filterVideos(items);
        if (!videoList.equals(continueWatchingAdapter.unmodifiableList())) {
            continueWatchingAdapter.clear();
            continueWatchingAdapter.addAll(0, videoList);
        }

        if (videoList.isEmpty()) {
            // remove does nothing when the row is absent, so repeated empty loads have no effect.
            rowsAdapter.remove(continueWatchingRow);
        } else if (!rowsAdapter.unmodifiableList().contains(continueWatchingRow)) {
            // Index 1 places the row right after saved videos and ahead of saved audio.
            rowsAdapter.add(1, continueWatchingRow);
        }
        continueWatchingAdapter.notifyItemRangeChanged(0, continueWatchingAdapter.size());


        // Filter for audio
        List<Audio> audioList = filterAudio(items);
        if (!audioList.equals(continueListeningAdapter.unmodifiableList())) {
            continueListeningAdapter.clear();
            continueListeningAdapter.addAll(0, audioList);
        }

        if (audioList.isEmpty()) {
            rowsAdapter.remove(continueListeningRow);
        } else if (!rowsAdapter.unmodifiableList().contains(continueListeningRow)) {
            // Appended after every existing row, so it ends up last, after saved audio.
            rowsAdapter.add(continueListeningRow);
        }
        continueListeningAdapter.notifyItemRangeChanged(0, continueListeningAdapter.size());
    }
}
