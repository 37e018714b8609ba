/*
 * Loads the audio show categories, wraps each one in an item view model for a data-bound list and
 * moves the screen between progress, content, empty and offline states. onCreate reads the title
 * and filter flag from the arguments, sets loading to false and starts the first load. A
 * pull-to-refresh sets loading to true first, which skips the full-screen progress state. Every
 * response reaches onResult, which splits into a success path and a fallback path that share
 * onCategoriesLoaded. The presenter joins EventBus in onBindView and leaves it in clearView, and
 * CategoryState events update the show status on every listed item.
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
import org.pritetix.misc.RequestWrapper;
import org.pritetix.model.entity.Category;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.bookmark.AudioCategoryViewModel;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.state.CategoryState;

public class CategoriesPresenter
        extends BaseViewModel<CategoriesPresenter.CategoriesView>
        implements AudioCategoryViewModel.AudioCategoryListener {

    public final ObservableList<AudioCategoryViewModel> categories = new ObservableArrayList<>();
    /**
     * The layout for each row is chosen per position by bindItem, so the list needs no separate
     * adapter class.
     */
    public final OnItemBind<AudioCategoryViewModel> itemBinding = this::bindItem;
    // Observable field for loading state:
    public final ObservableField<Boolean> loading = new ObservableField<>();

    private String categoryName;
    private boolean myNewsOnly = false;

    // The last item is an empty placeholder with its own layout.
    private void bindItem(ItemBinding adapter, int position, AudioCategoryViewModel vm) {
        // With two categories the list holds three items (size 3). Positions 0 and 1 are below 2
        // and get the show layout under binding variable 6. Position 2 falls to the else branch.
        if (position < categories.size() - 1) {
            adapter.set(6, R.layout.item_media_show_audio);
        } else {
            adapter.set(0, R.layout.item_empty);
        }
    }

    private void onCategoriesLoaded(final List<Category> cats) {
        // Only the screen state changes on an empty result; the bound list keeps whatever it held
        // before.
        if (cats.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
        } else {
            List<AudioCategoryViewModel> vmList = new ArrayList<>();
            for (Category c : cats) {
                vmList.add(new AudioCategoryViewModel(this, c));
            }
            // The placeholder must be added last, because bindItem treats the final position as
            // the empty row.
            vmList.add(new AudioCategoryViewModel());
            // Clearing and then adding the whole new list replaces the contents, so reloads do not
            // duplicate rows.
            categories.clear();
            categories.addAll(vmList);
            getStateHelper().showContent();
            state = "content";
        }

        // loading is reset on every result so that the next non-pull load shows the full-screen
        // progress state again.
        loading.set(Boolean.FALSE);
    }

    private void onCategoriesError(Throwable throwable) {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
        getStateHelper().showOffline();
        state = "offline";
        loading.set(Boolean.FALSE);
    }

    private void onCategoriesSuccess(List<Category> categories) {
        onCategoriesLoaded(categories);
        getView().showContent();
    }

    /**
     * A response that is not a success still fills the list with its data, but the view is then
     * put into its loading display instead of content.
     */
    private void onCategoriesFallback(List<Category> categories) {
        onCategoriesLoaded(categories);
        getView().showLoading();
    }

    @Override
    public void markActive() {
        super.markActive();
        if (categoryName != null) {
            getView().setScreenTitle(categoryName);
        }
        // This restores whichever state string the last load transition recorded, so a returning
        // screen shows progress, content, empty or offline as it was left.
        getStateHelper().restoreState(state);
    }

    public void loadCategories() {
        // loading must hold a value here, because it is unboxed; onCreate sets it to FALSE before
        // the first call for this reason.
        if (!loading.get().booleanValue()) {
            getStateHelper().showProgress();
            state = "progress";
        }

        // myNewsOnly picks the repository query. flatMap passes each list through
        // CacheKeys.withRequestConfig, which yields the ConfiguredRequest that onResult reads.
        addDisposable((myNewsOnly ?
                MediaRepository.getAudioShowsWithCategory() : MediaRepository.getAudioShows())
                .compose(RxUtils.applyMainSchedulers())
                .flatMap(CacheKeys::withRequestConfig)
                .subscribe(this::onResult, this::onLoadError)
        );
    }

    @Override
    public void onBindView(CategoriesView view) {
        super.onBindView(view);
        // onBindView can run again for a new view, so registration is checked first to avoid
        // registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onLoadError(Throwable error) {
        onCategoriesError(error);
    }

    public void onResult(RequestWrapper.ConfiguredRequest<List<Category>> categories) {
        if (categories.isSuccess()) {
            onCategoriesSuccess(categories.getData());
        } else {
            onCategoriesFallback(categories.getData());
        }
    }

    @Override
    public void onItemsAvailable(Category category) {
        getView().openCategoryItem(category);
    }

    @Override
    public void onCategoryOpen(Category category) {
        getView().openCategory(category);
    }

    @Override
    public void onMessage(int message) {
        getView().showMessage(message);
    }

    public void reloadFromPull() {
        loading.set(Boolean.TRUE);
        // A one-off show check job is scheduled alongside the reload; the list itself is refreshed
        // by loadCategories.
        ShowCheckJob.oneOffRequest().schedule();
        loadCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEpisodesCheckEvent(CategoryState state) {
        // Only live events are applied; any other CategoryState is ignored.
        if (!state.isLive()) {
            return;
        }

        // Every item receives the category id and the enabled flag, the trailing placeholder
        // included.
        for (AudioCategoryViewModel c : categories) {
            c.updateShowStatus(state.getCategoryId(), state.isEnabled());
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        // The filter flag is read only when a title argument is present; otherwise myNewsOnly
        // stays false and every audio show is listed.
        if (arguments != null && arguments.containsKey("arg_title")) {
            this.categoryName = arguments.getString("arg_title");
            myNewsOnly = arguments.getBoolean("arg_my_news", false);
        }
        loading.set(Boolean.FALSE);
        loadCategories();
    }

    @Override
    public void clearView() {
        super.clearView();
        EventBus.getDefault().unregister(this);
    }

    public interface CategoriesView
            extends StatefulView {

        void showLoading();

        void showContent();

        void openCategory(Category show);

        void showMessage(int message);

        void openCategoryItem(Category category);

        void setScreenTitle(String title);

    }
}
