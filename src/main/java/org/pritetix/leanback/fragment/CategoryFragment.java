/*
 * Shows audio show categories as a four-column browse grid. onCreate builds the grid presenter and
 * adapter, then subscribes to MediaRepository.getAudioShows(), and the loaded list is inserted
 * into that adapter. Clicking a Category opens AudioDetailActivity for it. The subscription lives
 * in a CompositeDisposable that onDestroy disposes.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.VerticalGridPresenter;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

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
    private CompositeDisposable disposables;
    private ArrayObjectAdapter categoryAdapter;
    /**
     * Forwards clicks to onCategoryClicked, which ignores items that are not a Category.
     */
    private OnItemViewClickedListener categorySelectedListener = (itemViewHolder, item, rowViewHolder, row) -> onCategoryClicked(itemViewHolder, item, rowViewHolder, row);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        // setupRows must come before loadCategories because the load result is added to
        // categoryAdapter, which setupRows creates.
        setupRows();
        loadCategories();
        AnalyticsHelper.trackAudioShowsView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!disposables.isDisposed()) {
            // Disposing ends a pending load, so onCategoriesLoaded cannot reach the adapter after
            // the fragment is destroyed.
            disposables.dispose();
        }
    }

    private void onCategoryClicked(androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, Object item,
            androidx.leanback.widget.RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {
        if (item instanceof Category) {
            startActivity(AudioDetailActivity.createIntent(requireContext(), (Category) item));
        }
    }

    private void loadCategories() {
        // Errors are logged with an enhanced stack trace in doOnError; the empty error consumer
        // keeps RxJava from passing them on as unhandled.
        disposables.add(MediaRepository.getAudioShows()
                .compose(RxUtils.applyMainSchedulers())
                .flatMap(CacheKeys::withRequestConfig)
                .doOnError(ex -> timber.log.Timber.e(RxJava2Debug.getEnhancedStackTrace(ex)))
                .subscribe(this::onCategoriesLoaded, ex -> {
                }));
    }

    /**
     * Unwraps the ConfiguredRequest produced by CacheKeys.withRequestConfig and shows its data.
     */
    public void onCategoriesLoaded(RequestWrapper.ConfiguredRequest<List<Category>> response) {
        showCategories(response.getData());
    }

    private void showCategories(List<Category> categories) {
        // Inserted at position 0, so a second delivery would go in front of the earlier items
        // instead of replacing them.
        categoryAdapter.addAll(0, categories);
    }

    private void setupRows() {
        // The second argument turns off the focus dimmer.
        VerticalGridPresenter presenter = new VerticalGridPresenter(2, false);
        presenter.setNumberOfColumns(4);
        setGridPresenter(presenter);
        categoryAdapter = new ArrayObjectAdapter(new ShowCardPresenter(requireContext()));
        setAdapter(categoryAdapter);
        setOnItemViewClickedListener(categorySelectedListener);
    }
}
