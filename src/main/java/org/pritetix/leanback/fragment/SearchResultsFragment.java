/*
 * Runs a leanback search screen that looks up videos and then audio for the query. Results show as
 * up to two rows, or as an empty-results row when neither row is shown. Text changes start a
 * delayed search: 1000 ms while typing, 300 ms on submit. The video lookup runs first and, on
 * completion or error, starts the audio lookup; the audio lookup's completion or error then sets
 * the empty state and the analytics. Both lookups are stored in searchDisposable, which a new
 * query disposes and onDestroy disposes too. Key events reach onKey only while the fragment is
 * resumed, through a BaseLeanbackActivity parent.
 */
package org.pritetix.leanback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.BaseLeanbackActivity;
import org.pritetix.leanback.activity.LeanbackKeyListener;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.model.MediaType;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.MediaRepository;
import org.pritetix.player.PlayerManager;
import org.pritetix.presenter.MediaCardPresenter;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class SearchResultsFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider,
        OnItemViewClickedListener,
        LeanbackKeyListener {

    /**
     * Returned to SearchSupportFragment by getResultsAdapter. Result rows are added and removed as
     * lookups finish.
     */
    private ArrayObjectAdapter rowsAdapter;
    private ArrayObjectAdapter videoResultsAdapter, audioResultsAdapter;
    /**
     * Created once in createRowsAdapter and reused, so contains and remove find the same
     * instances.
     */
    private ListRow videoResultsRow, audioResultsRow, emptyResultsRow;

    /**
     * Returns an empty rows adapter and, as side effects, creates the two result adapters and the
     * three rows; none of the rows is added here. The empty row has an empty item adapter, so only
     * its header text shows.
     */
    private ArrayObjectAdapter createRowsAdapter() {
        androidx.leanback.widget.ClassPresenterSelector selectorPresenter = new androidx.leanback.widget.ClassPresenterSelector();
        selectorPresenter.addClassPresenter(ListRow.class, new ListRowPresenter());
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(selectorPresenter);

        videoResultsAdapter = new ArrayObjectAdapter(new MediaCardPresenter(getActivity(), R.style.RelatedCardStyle));
        audioResultsAdapter = new ArrayObjectAdapter(new MediaCardPresenter(getActivity(), R.style.RelatedCardStyle));

        // toUpperCase() with no argument uses the default locale.
        videoResultsRow = new ListRow(new HeaderItem(getString(R
                .string.tv_search_results_video).toUpperCase()), videoResultsAdapter);
        audioResultsRow = new ListRow(new HeaderItem(getString(R
                .string.tv_search_results_audio).toUpperCase()), audioResultsAdapter);

        emptyResultsRow = new ListRow(new HeaderItem(getString(R.string.search_empty_description)), new ArrayObjectAdapter());

        return rowsAdapter;
    }

    /**
     * Holds the most recent search subscription. searchImmediately overwrites it with the audio
     * lookup.
     */
    private io.reactivex.rxjava3.disposables.Disposable searchDisposable = null;
    /**
     * Last non-empty text from onQueryTextChange, used for analytics. onQueryTextSubmit does not
     * update it.
     */
    private String query;

    /**
     * Runs after the audio lookup ends. If neither result row is shown, it adds the empty row once
     * and records a failed search; otherwise it removes the empty row and records success. For
     * example, 0 videos and 3 audios leaves only the audio row and counts as success.
     */
    private void updateEmptyState() {
        List rows = rowsAdapter.unmodifiableList();

        if (!rows.contains(videoResultsRow) && !rows.contains(audioResultsRow)) {

            if (!rows.contains(emptyResultsRow)) {
                rowsAdapter.add(emptyResultsRow);
            }
            AnalyticsHelper.trackSearchFail(query);
            AnalyticsHelper.trackSearchFailedView(query);
        } else {
            AnalyticsHelper.trackSearchSuccess(query);
            AnalyticsHelper.trackSearchResultsView(query);
            rowsAdapter.remove(emptyResultsRow);
        }
    }

    /**
     * Called from doOnComplete, whose Action type allows a checked Throwable. It starts the audio
     * lookup.
     */
    private void searchFallback(String query) throws Throwable {
        searchImmediately(query);
    }

    /**
     * Replaces the row's items on every call. It adds the row when items appear, removes it when
     * they vanish, and otherwise signals a change across the whole rows adapter.
     */
    private void showVideoResults(List<Video> items) {
        videoResultsAdapter.clear();
        videoResultsAdapter.addAll(0, items);

        // Example: a first search with 4 videos adds the row, a later one with 0 removes it, and
        // one with 2 while the row is shown takes the last branch.
        if (items.size() == 0
                && rowsAdapter.unmodifiableList().contains(videoResultsRow)) {
            rowsAdapter.remove(videoResultsRow);
        } else if (items.size() > 0
                && !rowsAdapter.unmodifiableList().contains(videoResultsRow)) {
            rowsAdapter.add(videoResultsRow);
        } else {
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
        }

    }

    private void showAudioResults(List<Audio> audios) {
        audioResultsAdapter.clear();
        audioResultsAdapter.addAll(0, audios);

        if (audios.size() == 0
                && rowsAdapter.unmodifiableList().contains(audioResultsRow)) {
            rowsAdapter.remove(audioResultsRow);
        } else if (audios.size() > 0
                && !rowsAdapter.unmodifiableList().contains(audioResultsRow)) {
            rowsAdapter.add(audioResultsRow);
        } else {
            rowsAdapter.notifyArrayItemRangeChanged(0, rowsAdapter.size());
        }

    }

    /**
     * Only a BaseLeanbackActivity parent forwards keys to onKey. With any other parent a warning
     * is logged and search-key handling stays off.
     */
    private void registerKeyEvents() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof BaseLeanbackActivity) {
            ((BaseLeanbackActivity) activity).addKeyListener(this);
        } else {
            timber.log.Timber.w("Parent activity is not %s so KeyEvents will not be dispatched",
                    BaseLeanbackActivity.class.getSimpleName());
        }
    }


    /**
     * Disposes any pending search so that only the newest query's results arrive, and hides the
     * empty row while waiting. After delay ms it fetches videos. Success shows them and completion
     * starts the audio lookup; an error shows an empty video row and starts the audio lookup
     * directly.
     */
    private void searchDelayed(String query, long delay) {

        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        rowsAdapter.remove(emptyResultsRow);
        searchDisposable = Observable.just(query)
                .delay(delay, TimeUnit.MILLISECONDS)
                .flatMapSingle(MediaRepository::getArticleVideos)
                .compose(RxUtils.applyMainSchedulers())
                .doOnComplete(() -> SearchResultsFragment.this.searchFallback(query))
                .subscribe(SearchResultsFragment.this::showVideoResults,
                        throwable -> {
                            timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(throwable));
                            showVideoResults(Collections.emptyList());
                            searchImmediately(query);
                        });
    }

    /**
     * Runs with no delay, right after the video lookup ends. Completion and error both end in
     * updateEmptyState, so the empty row and analytics reflect both result rows.
     */
    private void searchImmediately(String query) {
        searchDisposable = Observable.just(query)
                .flatMapSingle(MediaRepository::getArticleAudios)
                .compose(RxUtils.applyMainSchedulers())
                .doOnComplete(SearchResultsFragment.this::updateEmptyState)
                .subscribe(SearchResultsFragment.this::showAudioResults,
                        error -> {
                            timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(error));
                            showAudioResults(Collections.emptyList());
                            updateEmptyState();
                        });
    }

    private void unregisterKeyEvents() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof BaseLeanbackActivity) {
            ((BaseLeanbackActivity) activity).removeKeyListener(this);
        } else {
            timber.log.Timber.w("Parent activity is not %s so KeyEvents handling was not registered",
                    BaseLeanbackActivity.class.getSimpleName());
        }
    }

    @Override
    public void startRecognition() {
        super.startRecognition();
    }

    /**
     * Clicks do nothing while offline. The clicked media and its row's full adapter list go to the
     * player as the queue, and then the detail or playback activity opens. The cast assumes every
     * card is a Media.
     */
    @Override
    public void onItemClicked(androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, Object item,
                   androidx.leanback.widget.RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        timber.log.Timber.i("Item clicked");
        if (ConnectivityChecker.isNetworkAvailable(getActivity())) {
            Media media = (Media) item;
            AnalyticsHelper.trackSearchConvert(query, media.getTitle());
            if (media instanceof Video) {
                PlayerManager.getInstance().play(media, MediaType.SEARCH, videoResultsAdapter.unmodifiableList());
                startActivity(new Intent(getActivity(), VideoDetailActivity.class));
            } else if (media instanceof Audio) {
                PlayerManager.getInstance().play(media, MediaType.SEARCH, audioResultsAdapter.unmodifiableList());
                startActivity(new Intent(getActivity(), PlaybackActivity.class));
            }
        }
    }

    /**
     * Request code 1 with RESULT_OK passes the recognizer data to setSearchQuery with submit set
     * to true. A client error is only logged, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        setSearchQuery(data, true);
                        break;
                    case RecognizerIntent.RESULT_CLIENT_ERROR:
                        timber.log.Timber.d("RESULT_CLIENT_ERROR %s", String.valueOf(requestCode));
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowsAdapter = createRowsAdapter();
        setSearchResultProvider(this);
        // rowsAdapter must exist before this fragment is registered as the provider; getResultsAdapter returns
        // it.
        setOnItemViewClickedListener(this);
        AnalyticsHelper.trackSearchPreviewView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the search key, which starts voice recognition. Any other key returns
        // false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startRecognition();
            return true;
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerKeyEvents in onResume, so the listener is attached only while the
        // fragment is resumed.
        unregisterKeyEvents();
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Empty text, such as after clearing the box, starts no search and leaves the last results
        // shown.
        if (!TextUtils.isEmpty(newQuery)) {
            query = newQuery;
            // Each keystroke restarts the 1000 ms wait, so typing "ab" quickly runs one search,
            // for "ab".
            searchDelayed(newQuery, 1000);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clears video cards at once; audio cards stay until the new lookup replaces them.
        videoResultsAdapter.clear();
        if (!TextUtils.isEmpty(query)) {
            searchDelayed(query, 300);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerKeyEvents();
        PlayerManager.getInstance().onHostResumed();
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return rowsAdapter;
    }

    /**
     * Replaces whatever is in containerId with a new instance. The returned commit id is negative
     * because the transaction is not added to the back stack.
     */
    public static int show(androidx.fragment.app.FragmentActivity activity, int containerId) {
        activity.getWindow().getDecorView();

        return activity.getSupportFragmentManager().beginTransaction().replace(containerId, new SearchResultsFragment(), null).commit();
    }
}
