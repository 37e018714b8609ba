package org.pritetix.leanback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.app.m;
import androidx.leanback.widget.c0;
import androidx.leanback.widget.c_2;
import androidx.leanback.widget.m0;
import androidx.leanback.widget.n0;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.v0;

import io.reactivex.rxjava3.core.l;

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

/**
 * Search results with one video row and one audio row. A placeholder row is shown when neither row
 * is present.
 */
public class SearchResultsFragment extends m implements m.i,
        v0,
        LeanbackKeyListener {

    private c_2 rowsAdapter;
    private c_2 videoResultsAdapter, audioResultsAdapter;
    private m0 videoResultsRow, audioResultsRow, emptyResultsRow;

    private c_2 createRowsAdapter() {
        androidx.leanback.widget.h selectorPresenter = new androidx.leanback.widget.h();
        selectorPresenter.c(m0.class, new n0());
        c_2 rowsAdapter = new c_2(selectorPresenter);

        videoResultsAdapter = new c_2(new MediaCardPresenter(getActivity(), R.style.RelatedCardStyle));
        audioResultsAdapter = new c_2(new MediaCardPresenter(getActivity(), R.style.RelatedCardStyle));

        videoResultsRow = new m0(new c0(getString(R
                .string.tv_search_results_video).toUpperCase()), videoResultsAdapter);
        audioResultsRow = new m0(new c0(getString(R
                .string.tv_search_results_audio).toUpperCase()), audioResultsAdapter);

        emptyResultsRow = new m0(new c0(getString(R.string.search_empty_description)), new c_2());

        return rowsAdapter;
    }

    /**
     * Holds the latest search chain. searchImmediately overwrites it, so after the audio search
     * starts, only that chain can be disposed.
     */
    private io.reactivex.rxjava3.disposables.c_2 searchDisposable = null;
    private String query;

    /**
     * Call this only once both searches have had a chance to fill their rows; otherwise a search
     * with results is reported as failed.
     */
    private void updateEmptyState() {
        List rows = rowsAdapter.y();

        // The empty row shows only when neither result row is present. Each call reports exactly
        // one success or one failure to analytics for the current query.
        if (!rows.contains(videoResultsRow) && !rows.contains(audioResultsRow)) {

            if (!rows.contains(emptyResultsRow)) {
                rowsAdapter.q(emptyResultsRow);
            }
            AnalyticsHelper.trackSearchFail(query);
            AnalyticsHelper.trackSearchFailedView(query);
        } else {
            AnalyticsHelper.trackSearchSuccess(query);
            AnalyticsHelper.trackSearchResultsView(query);
            rowsAdapter.v(emptyResultsRow);
        }
    }

    private void searchFallback(String query) throws Throwable {
        searchImmediately(query);
    }

    /**
     * Three cases. Empty results with the row present remove it. Results with the row absent
     * append it. Anything else, including empty results with no row, refreshes all rows in place.
     */
    private void showVideoResults(List<Video> items) {
        videoResultsAdapter.s();
        videoResultsAdapter.r(0, items);

        if (items.size() == 0
                && rowsAdapter.y().contains(videoResultsRow)) {
            rowsAdapter.v(videoResultsRow);
        } else if (items.size() > 0
                && !rowsAdapter.y().contains(videoResultsRow)) {
            // Rows are appended as results arrive, so the video and audio row order follows
            // arrival, not a fixed layout.
            rowsAdapter.q(videoResultsRow);
        } else {
            rowsAdapter.u(0, rowsAdapter.n());
        }

    }

    private void showAudioResults(List<Audio> audios) {
        audioResultsAdapter.s();
        audioResultsAdapter.r(0, audios);

        if (audios.size() == 0
                && rowsAdapter.y().contains(audioResultsRow)) {
            rowsAdapter.v(audioResultsRow);
        } else if (audios.size() > 0
                && !rowsAdapter.y().contains(audioResultsRow)) {
            rowsAdapter.q(audioResultsRow);
        } else {
            rowsAdapter.u(0, rowsAdapter.n());
        }

    }

    private void registerKeyEvents() {
        androidx.fragment.app.d_2 activity = getActivity();
        if (activity instanceof BaseLeanbackActivity) {
            ((BaseLeanbackActivity) activity).addKeyListener(this);
        } else {
            g.a.a_2.i("Parent activity is not %s so KeyEvents will not be dispatched",
                    BaseLeanbackActivity.class.getSimpleName());
        }
    }


    /**
     * Disposing the previous chain first means only the newest query's results reach the rows. A
     * slower earlier search cannot overwrite them.
     */
    private void searchDelayed(String query, long delay) {

        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        // The empty row is removed at the start of each search; updateEmptyState adds it back if
        // nothing is found.
        rowsAdapter.v(emptyResultsRow);
        searchDisposable = l.T(query)
                .r(delay, TimeUnit.MILLISECONDS)
                .M(MediaRepository::getArticleVideos)
                .k(RxUtils.applyMainSchedulers())
                .v(() -> SearchResultsFragment.this.searchFallback(query))
                .h0(SearchResultsFragment.this::showVideoResults,
                        throwable -> g.a.a_2.e(c.a.a.a.b_2.c(throwable)));
    }

    /**
     * Unlike searchDelayed, this does not dispose the previous chain. It replaces the field while
     * the video chain may still be running.
     */
    private void searchImmediately(String query) {
        searchDisposable = l.T(query)
                .M(MediaRepository::getArticleAudios)
                .k(RxUtils.applyMainSchedulers())
                .v(SearchResultsFragment.this::updateEmptyState)
                .h0(SearchResultsFragment.this::showAudioResults,
                        error -> g.a.a_2.e(c.a.a.a.b_2.c(error)));
    }

    private void unregisterKeyEvents() {
        androidx.fragment.app.d_2 activity = getActivity();
        if (activity instanceof BaseLeanbackActivity) {
            ((BaseLeanbackActivity) activity).removeKeyListener(this);
        } else {
            g.a.a_2.i("Parent activity is not %s so KeyEvents handling was not registered",
                    BaseLeanbackActivity.class.getSimpleName());
        }
    }

    @Override
    public void T1() {
        super.T1();
    }

    @Override
    public void k1(androidx.leanback.widget.h1.a_2 itemViewHolder, Object item,
                   androidx.leanback.widget.p1.b_2 rowViewHolder, androidx.leanback.widget.m1 row) {
        g.a.a_2.g("Item clicked");
        // Offline, the click is ignored without any message.
        if (ConnectivityChecker.isNetworkAvailable(getActivity())) {
            // Both result adapters hold Media, so the cast holds for any clicked card.
            Media media = (Media) item;
            AnalyticsHelper.trackSearchConvert(query, media.getTitle());
            if (media instanceof Video) {
                PlayerManager.getInstance().play(media, MediaType.SEARCH, videoResultsAdapter.y());
                startActivity(new Intent(getActivity(), VideoDetailActivity.class));
            } else if (media instanceof Audio) {
                PlayerManager.getInstance().play(media, MediaType.SEARCH, audioResultsAdapter.y());
                startActivity(new Intent(getActivity(), PlaybackActivity.class));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        P1(data, true);
                        break;
                    case RecognizerIntent.RESULT_CLIENT_ERROR:
                        g.a.a_2.a("RESULT_CLIENT_ERROR %s", String.valueOf(requestCode));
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
        S1(this);
        // rowsAdapter must exist before this fragment is registered as the provider; r1 returns
        // it.
        O1(this);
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
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            T1();
            return true;
        }
        return false;
    }


    @Override
    public void onPause() {
        // Unregistered in onPause to pair with registration in onResume, so the activity never
        // holds a listener for a paused fragment.
        super.onPause();
        unregisterKeyEvents();
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Empty text starts no search, so the previous results stay visible. query is updated only
        // here, not on submit.
        if (!TextUtils.isEmpty(newQuery)) {
            query = newQuery;
            // Typing waits 1000 ms per keystroke before searching; submit uses 300 ms. Both cancel
            // any pending search.
            searchDelayed(newQuery, 1000);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Video results are cleared even when the submitted text is empty.
        videoResultsAdapter.s();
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
    public q0 r1() {
        return rowsAdapter;
    }

    public static int show(androidx.fragment.app.d_2 activity, int containerId) {
        activity.getWindow().getDecorView();

        return activity.w().j().r(containerId, new SearchResultsFragment(), null).i();
    }
}
