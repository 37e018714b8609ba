package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.v0;

import c.a.a.a.b_2;

import g.a.a_2;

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

/**
 * Two-column grid of shows. Picking a Category opens VideoDetailActivity with it under
 * "arg_category".
 */
public class CategoryFragment2 extends BaseBrowseFragment {

    private CompositeDisposable disposables;
    private ArrayObjectAdapter adapter;

    private v0 itemClickListener = (itemViewHolder, item, rowViewHolder, row) ->
            openCategory(itemViewHolder, item, rowViewHolder, row);

    private void openCategory(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Clicks on anything other than a Category are ignored.
        if (item instanceof Category) {
            Category category = (Category) item;
            Intent intent = new Intent(requireContext(), VideoDetailActivity.class);
            intent.putExtra("arg_category", category);
            startActivity(intent);
        }
    }

    private void loadCategories() {
        // Held in disposables so onDestroy can stop delivery once the fragment is gone.
        disposables.b(
                MediaRepository.getVideoShows()
                        .k(RxUtils.applyMainSchedulers())
                        .H(CacheKeys::withRequestConfig)
                        .x(e -> a_2.e(b_2.c(e)))
                        .h0(this::onCategoriesResult, e -> a_2.e(b_2.c(e)))
        );
    }

    private void bindCategories(List<Category> categories) {
        adapter.r(0, categories);
    }

    private void setupRows() {
        // Two columns.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(2, false);
        gridPresenter.x(4);
        N1(gridPresenter);

        adapter = new ArrayObjectAdapter(new ShowCardPresenter(requireContext()));
        L1(adapter);

        O1(itemClickListener);
    }

    public void onCategoriesLoaded(List<Category> categories) {
        bindCategories(categories);
    }

    public void onCategoriesResult(RequestWrapper.ConfiguredRequest<List<Category>> listConfiguredRequest) {
        // Cached and fresh results currently end up in the same bindCategories call.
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
        // Must exist before loadCategories adds its subscription.
        disposables = new CompositeDisposable();
        setupRows();
        loadCategories();
        AnalyticsHelper.trackShowsView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
