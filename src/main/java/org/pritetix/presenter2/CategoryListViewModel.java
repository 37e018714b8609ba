/*
 * Loads video shows from one of two MediaRepository queries, chosen by the arg_my_news flag. It
 * binds them as VideoCategoryViewModel rows that end in one placeholder row. Each result passes
 * through CacheKeys.withRequestConfig, and its freshness decides whether onLoadSuccess or
 * onCachedResult handles it. The state string records which StateHelper view is showing, so
 * markActive can restore it. While a view is bound, the object listens on EventBus for
 * CategoryState events and updates each row; onBindView registers it and clearView unregisters it.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pritetix.database.CacheKeys;
import org.pritetix.frd.R;
import org.pritetix.jobs.ShowCheckJob;
import org.pritetix.misc.RequestWrapper.ConfiguredRequest;
import org.pritetix.model.entity.Category;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.VideoCategoryViewModel;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.state.CategoryState;

public class CategoryListViewModel extends BaseViewModel<CategoryListViewModel.CategoryListView> implements
        VideoCategoryViewModel.VideoCategoryListener {

    /**
     * Ends with one placeholder built with no arguments, which bindItem gives the empty layout.
     */
    public final ObservableList<VideoCategoryViewModel> items = new ObservableArrayList<>();
    public final OnItemBind<VideoCategoryViewModel> itemBinding = (itemBinding, position, item) -> bindItem(itemBinding, position, item);
    /**
     * True only during refresh. While it is true, loadData skips the progress state, so the
     * current rows stay visible.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>();
    private String title;
    private boolean myNews = false;

    /**
     * Every position before the last gets the show layout and the last gets the empty layout. With
     * 3 items, positions 0 and 1 are shows and 2 is the placeholder.
     */
    private void bindItem(ItemBinding itemBinding, int position, VideoCategoryViewModel item) {
        if (position < items.size() - 1) {
            itemBinding.set(6, R.layout.item_media_show_video);
        } else {
            itemBinding.set(0, R.layout.item_empty);
        }
    }

    private void setCategories(List<Category> categories) {
        // An empty result shows the empty state and leaves the existing rows in place.
        if (categories.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
        } else {
            List<VideoCategoryViewModel> items = new ArrayList<>();
            for (Category category : categories) {
                items.add(new VideoCategoryViewModel(this, category));
            }
            // The placeholder is appended after the real rows, before the bound list is replaced
            // with clear and addAll.
            items.add(new VideoCategoryViewModel());
            this.items.clear();
            this.items.addAll(items);
            getStateHelper().showContent();
            state = "content";
        }
        // Cleared on every outcome, so the next loadData can show progress again.
        loading.set(false);
    }

    private void showError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }

    @Override
    public void markActive() {
        super.markActive();
        // The title is applied only when arguments supplied one.
        if (title != null) {
            getView().setScreenTitle(title);
        }
        getStateHelper().restoreState(state);
    }

    public void loadData() {
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }
        // myNews picks the repository query. addDisposable keeps the subscription tied to this
        // view model's lifetime.
        addDisposable((myNews ? MediaRepository.getVideoShowsWithCategory() : MediaRepository.getVideoShows())
                .compose(RxUtils.applyMainSchedulers())
                .flatMap(CacheKeys::withRequestConfig)
                .subscribe(this::onLoadResult, this::onLoadError)
        );
    }

    /**
     * The guard is needed because onBindView can run again while this is still registered, and
     * EventBus rejects a second registration of the same subscriber.
     */
    @Override
    public void onBindView(CategoryListView view) {
        super.onBindView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onLoadError(Throwable throwable) {
        showError(throwable);
    }

    public void onLoadSuccess(List<Category> data) {
        setCategories(data);
        getView().showContent();
    }

    public void onLoadResult(ConfiguredRequest<List<Category>> result) {
        // Fresh data leads to the view's showContent. Otherwise the same list update runs,
        // followed by showEmpty.
        if (result.isFresh()) {
            onLoadSuccess(result.getData());
        } else {
            onCachedResult(result.getData());
        }
    }

    public void onCachedResult(List<Category> data) {
        setCategories(data);
        getView().showEmpty();
    }

    /**
     * Row callbacks are passed straight to the view.
     */
    @Override
    public void onItemsAvailable(Category category) {
        getView().openCategory(category);
    }

    @Override
    public void onCategoryOpen(Category category) {
        getView().openEpisodes(category);
    }

    @Override
    public void onMessage(int messageId) {
        getView().scrollTo(messageId);
    }

    public void refresh() {
        // Setting loading before loadData keeps the current content on screen instead of switching
        // to progress. A one-off ShowCheckJob is scheduled alongside the reload.
        loading.set(true);
        ShowCheckJob.oneOffRequest().schedule();
        loadData();
    }

    /**
     * Delivered on the main thread because it updates bound items. Audio events are ignored. Every
     * item receives the show id and new-episode flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodesCheckEvent(CategoryState event) {
        if (event.isLive()) return;
        for (VideoCategoryViewModel visitedCategory : items) {
            visitedCategory.updateShowStatus(event.getCategoryId(), event.isEnabled());
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // title and myNews are read only when arg_title is present; otherwise myNews stays false.
        if (arguments != null && arguments.containsKey("arg_title")) {
            title = arguments.getString("arg_title");
            myNews = arguments.getBoolean("arg_my_news", false);
        }
        // loading has no initial value, and loadData unboxes it with get(). Setting it first
        // avoids a NullPointerException.
        loading.set(false);
        loadData();
    }

    /**
     * Matches the registration done in onBindView.
     */
    @Override
    public void clearView() {
        super.clearView();
        EventBus.getDefault().unregister(this);
    }

    public interface CategoryListView extends StatefulView {

        void showEmpty();

        void showContent();

        void openCategory(Category category);

        void scrollTo(int messageId);

        void openEpisodes(Category category);

        void setScreenTitle(String title);
    }
}
