/*
 * Shows the video categories as a four-column grid of cards and opens a detail screen for the
 * category the user clicks. onCreate builds the grid and its adapter first, then starts loading,
 * because results are added straight into that adapter. Every emitted result, cached or fresh,
 * ends in bindCategories, which inserts the list at the front of the grid. The subscription is
 * held in a CompositeDisposable that onDestroy disposes.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import org.pritetix.database.CacheKeys;
import org.pritetix.leanback.activity.VideoDetailActivity;
import org.pritetix.leanback.utils.BaseBrowseFragment;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.presenter.ShowCardPresenter;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.RxUtils;

public class CategoryFragment2 extends BaseBrowseFragment {

    /**
     * Created in onCreate before loadCategories subscribes, and disposed in onDestroy so no late
     * result reaches a destroyed fragment.
     */
    private CompositeDisposable disposables;
    /**
     * Card adapter backing the grid; it must exist before any result arrives, which setupRows
     * guarantees by running first.
     */
    private ArrayObjectAdapter adapter;

    private OnItemViewClickedListener itemClickListener = (itemViewHolder, item, rowViewHolder, row) ->
            openCategory(itemViewHolder, item, rowViewHolder, row);

    /**
     * Items that are not Category instances are ignored, so clicks on other objects do nothing.
     */
    private void openCategory(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Category) {
            Category category = (Category) item;
            Intent intent = new Intent(requireContext(), VideoDetailActivity.class);
            // The category travels as an intent extra under "arg_category", the key the detail
            // activity is expected to read.
            intent.putExtra("arg_category", category);
            startActivity(intent);
        }
    }

    /**
     * Each result is wrapped by CacheKeys.withRequestConfig into a ConfiguredRequest that says
     * whether it came from cache. Errors are only logged with an enhanced stack trace; nothing is
     * shown to the user.
     */
    private void loadCategories() {
        disposables.add(
                MediaRepository.getVideoShows()
                        .compose(RxUtils.applyMainSchedulers())
                        .flatMap(CacheKeys::withRequestConfig)
                        .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                        .subscribe(this::onCategoriesResult, e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
        );
    }

    private void bindCategories(List<Category> categories) {
        // Inserting at index 0 places every new batch ahead of what is already in the grid, so a
        // cached result followed by a fresh one leaves both batches in the adapter.
        adapter.addAll(0, categories);
    }

    private void setupRows() {
        // The first argument is the focus zoom factor and false turns the focus dimmer off; the
        // column count then becomes 4.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(2, false);
        gridPresenter.setNumberOfColumns(4);
        setGridPresenter(gridPresenter);

        adapter = new ArrayObjectAdapter(new ShowCardPresenter(requireContext()));
        setAdapter(adapter);

        setOnItemViewClickedListener(itemClickListener);
    }

    public void onCategoriesLoaded(List<Category> categories) {
        bindCategories(categories);
    }

    /**
     * Cached and fresh data take different callbacks, but both currently end in bindCategories
     * with the same list.
     */
    public void onCategoriesResult(RequestWrapper.ConfiguredRequest<List<Category>> listConfiguredRequest) {
        if (listConfiguredRequest.isCached()) {
            onCategoriesLoaded(listConfiguredRequest.getData());
        } else {
            showCategories(listConfiguredRequest.getData());
        }
    }

    public void showCategories(List<Category> response) {
        bindCategories(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        setupRows();
        // Runs after setupRows so the adapter field is set when results arrive.
        loadCategories();
        AnalyticsHelper.trackShowsView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against disposing a container that is already disposed.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
