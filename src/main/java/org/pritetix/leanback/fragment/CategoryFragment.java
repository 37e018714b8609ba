package org.pritetix.leanback.fragment;

import android.os.Bundle;

import androidx.leanback.widget.c_2;
import androidx.leanback.widget.g2;
import androidx.leanback.widget.v0;

import c.a.a.a.b_2;

import io.reactivex.rxjava3.disposables.a_2;

import java.util.List;

import org.pritetix.database.CacheKeys;
import org.pritetix.leanback.activity.AudioDetailActivity;
import org.pritetix.leanback.utils.BaseBrowseFragment;
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.MediaRepository;
import org.pritetix.presenter.ShowCardPresenter;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoryFragment extends BaseBrowseFragment {
    private a_2 disposables;
    private c_2 categoryAdapter;
    private v0 categorySelectedListener = (itemViewHolder, item, rowViewHolder, row) -> onCategoryClicked(itemViewHolder, item, rowViewHolder, row);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before loadCategories() adds its subscription.
        disposables = new a_2();
        setupRows();
        loadCategories();
        AnalyticsHelper.trackCategoriesScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends a pending load, so onCategoriesLoaded never runs after destroy.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private void onCategoryClicked(androidx.leanback.widget.h1.a_2 itemViewHolder, Object item,
            androidx.leanback.widget.p1.b_2 rowViewHolder, androidx.leanback.widget.m1 row) {
        if (item instanceof Category) {
            // Only Category items open the detail screen; other items are ignored.
            startActivity(AudioDetailActivity.createIntent(requireContext(), (Category) item));
        }
    }

    private void loadCategories() {
        // Errors are logged and then swallowed by the empty handler. The grid stays empty on
        // failure.
        disposables.b(MediaRepository.getCategories()
                .k(RxUtils.applySchedulers())
                .H(CacheKeys::wrapResult)
                .x(ex -> g.a.a_2.e(b_2.c(ex)))
                .h0(this::onCategoriesLoaded, ex -> {
                }));
    }

    public void onCategoriesLoaded(RequestWrapper.ConfiguredRequest<List<Category>> response) {
        showCategories(response.getData());
    }

    private void showCategories(List<Category> categories) {
        categoryAdapter.r(0, categories);
    }

    private void setupRows() {
        g2 presenter = new g2(2, false);
        presenter.x(4);
        N1(presenter);
        categoryAdapter = new c_2(new ShowCardPresenter(requireContext()));
        L1(categoryAdapter);
        O1(categorySelectedListener);
    }
}
