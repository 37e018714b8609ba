/*
 * Top-level leanback browse screen whose header rows each open a page fragment, along with a
 * search button and a recommended-update prompt. setupRows adds PageRows tagged with ids 1 to 5,
 * leaving out the video and audio pages the primary service lacks, and MainRowFragmentFactory maps
 * each id back to its fragment. onActivityCreated sets all of this up in order, can preselect a
 * header from the "selected_header" argument, and then observes UpdateViewModel, which checks for
 * an app update on each resume and opens the guided update step when one is offered.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.leanback.utils.TaggedItem;
import org.pritetix.model.entity.Config;
import org.pritetix.repository.AppUpdateRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.presenter.HeaderIconPresenter;
import org.pritetix.ui.base.lifecycle.ScopedViewModel;
import org.pritetix.ui.base.lifecycle.SingleLiveEvent;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.ViewModelUtils;

public class MainMenuFragment extends androidx.leanback.app.BrowseSupportFragment {
    private UpdateViewModel viewModel;

    private void setupRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);
        // Header ids must match the cases in MainRowFragmentFactory, or createFragment throws for
        // that row.
        rowsAdapter.add(new PageRow(new TaggedItem(1L, getString(R.string.tv_featured_title))));
        if (ServicePreferences.getPrimaryService().hasVideoContent()) {
            rowsAdapter.add(new PageRow(new TaggedItem(2L, getString(R.string.tv_shows_title))));
        }
        if (ServicePreferences.getPrimaryService().hasAudioContent()) {
            rowsAdapter.add(new PageRow(new TaggedItem(3L, getString(R.string.navigation_audio))));
        }
        rowsAdapter.add(new PageRow(new TaggedItem(4L, getString(R.string.tv_saved_title))));
        rowsAdapter.add(new PageRow(new TaggedItem(5L, getString(R.string.navigation_settings))));
    }

    private void openSearch(View view) {
        startActivity(SimpleFragmentActivity.createSearchIntent(requireContext()));
    }

    public static MainMenuFragment newInstance(Bundle bundle) {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupUi() {
        setBadgeDrawable(getResources().getDrawable(ServicePreferences.getPrimaryService().getLeanbackMainScreenLogo()));
        // 1 is BrowseSupportFragment.HEADERS_ENABLED, so the header list starts out shown.
        setHeadersState(1);
        setHeadersTransitionOnBackEnabled(true);
        // Every header gets the same icon presenter, whatever its item.
        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                return new HeaderIconPresenter();
            }
        });
        setOnSearchClickedListener(view -> openSearch(view));
        // Paired with startEntranceTransition, which onActivityCreated calls once the rows are
        // set.
        prepareEntranceTransition();
    }

    private void openUpdateStep(Config.CustomJson.RecommendedUpdate.PlatformInfo platformInfo) {
        startActivity(GuidedStepActivity.createRecommendedUpdateIntent(requireContext(), platformInfo.getTitle(), platformInfo.getMessage()));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registered before the rows are added so every PageRow can be turned into its page
        // fragment.
        getMainFragmentRegistry().registerFragment(PageRow.class, new MainRowFragmentFactory());
        setupUi();
        setupRows();
        startEntranceTransition();
        // Selection goes by header id, not position, since positions shift when the video or audio
        // page is left out. With only audio content the ids are 1, 3, 4, 5, so id 4 selects
        // position 2; an id with no row leaves the selection unchanged.
        if (getArguments() != null && getArguments().containsKey("selected_header")) {
            int headerToSelect = getArguments().getInt("selected_header", 1);
            for (int i = 0; i < getAdapter().size(); i++) {
                if (((Row) getAdapter().get(i)).getHeaderItem().getId() == headerToSelect) {
                    getHeadersSupportFragment().setSelectedPosition(i);
                    break;
                }
            }
        }
        viewModel = ViewModelUtils.obtainViewModel(this, UpdateViewModel.class, () -> new UpdateViewModel());
        // Each update that checkForUpdate offers opens the guided update step with that platform's
        // title and message.
        viewModel.updateInfo.observe(this, platformInfo -> MainMenuFragment.this.openUpdateStep(platformInfo));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the menu checks for an update again.
        viewModel.checkForUpdate();
    }

    private static class MainRowFragmentFactory extends androidx.leanback.app.BrowseSupportFragment.FragmentFactory {
        @Override
        public Fragment createFragment(Object row) {
            switch ((int) ((Row) row).getHeaderItem().getId()) {
                case 1:
                    return new HomeRowsFragment();
                case 2:
                    return new CategoryFragment2();
                case 3:
                    return new CategoryFragment();
                case 4:
                    return new LibraryRowsFragment();
                case 5:
                    return new SettingsFragment();
                default:
                    // Any header id outside 1 to 5 is rejected.
                    throw new IllegalArgumentException(String.format("Invalid row %s", row));
            }
        }
    }

    private static class UpdateViewModel extends ScopedViewModel {
        public final SingleLiveEvent<Config.CustomJson.RecommendedUpdate.PlatformInfo> updateInfo = new SingleLiveEvent<>();

        private void handleUpdateInfo(Config.CustomJson.RecommendedUpdate.PlatformInfo platformInfo) throws Throwable {
            // A null value means no update is offered and is only logged.
            if (platformInfo != null) {
                updateInfo.setValue(platformInfo);
            } else {
                timber.log.Timber.i("No update of the app needed.");
            }
        }

        public void checkForUpdate() {
            // The subscription is handed to addDisposable, and errors are only logged, never
            // passed to updateInfo.
            addDisposable(AppUpdateRepository.getRecommendedTvAppUpdate()
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(info -> handleUpdateInfo(info), throwable -> {
                        timber.log.Timber.e(com.akaita.java.rxjava2debug.RxJava2Debug.getEnhancedStackTrace(throwable));
                    }));
        }
    }
}
