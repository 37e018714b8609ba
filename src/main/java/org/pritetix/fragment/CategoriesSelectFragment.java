/*
 * Shows the service and category selection list for a ServiceSelectViewModel2, which calls back
 * through the ServiceSelectView methods. The order menu action triggers onSaveAndExit.
 * navigateNext opens the ordering screen for a result, and an OK result reloads the services,
 * while showNextScreen ends the flow with RESULT_OK. The instance is retained across configuration
 * changes.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.ServiceListAdapter;
import org.pritetix.databinding.CategoriesSelectBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.ServiceSelectViewModel2;
import org.pritetix.bookmark.StickyHeaderDecoration;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoriesSelectFragment extends BaseFragment<CategoriesSelectBinding, ServiceSelectViewModel2, ServiceSelectViewModel2.ServiceSelectView> implements ServiceSelectViewModel2.ServiceSelectView {

    /**
     * Same value as the first-start screen's code; it only has to match within this fragment's own
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 245;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        AnalyticsHelper.trackCategorySelectionView();
        if (getBaseActivity() != null) {
            getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.categories_title));
        }
        setupOfflineRetry();
        getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(null, getBinding().footerView));
    }

    private void setupOfflineRetry() {
        // The retry button is found in the activity layout, not the fragment view, and it reloads
        // services.
        getActivity().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onOfflineRetryClick);
    }

    private void onOfflineRetryClick(View view) {
        getViewModel().loadServices();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.CATEGORIES_SELECT;
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void setAdapter(final ServiceListAdapter adapter) {
        // Adds sticky headers drawn from the given adapter; the adapter is not installed on the
        // list here, and each call adds one more decoration.
        getBinding().recyclerView.addItemDecoration(new StickyHeaderDecoration(getBinding().recyclerView, adapter));
    }

    @Override
    public void navigateNext() {
        startActivityForResult(
                SimpleFragmentActivity.builder(getContext(), CategoriesOrderFragment.class)
                        .homeAsUp(true)
                        .miniPlayer(false)
                        .layout(R.layout.activity_simple_fragment_settings)
                        .build(),
                REQUEST_CODE);
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_categories_select, getContext());
    }

    @Override
    public void showNextScreen() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getViewModel().loadServices();
        }

        // Runs for every request and result, so the host reports OK even when ordering was
        // cancelled.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Unlike the first-start screen, this screen always inflates the order menu.
        inflater.inflate(R.menu.menu_categories_select, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_order) {
            // The menu_order item is routed to onSaveAndExit on the view model rather than
            // straight to navigateNext.
            getViewModel().onSaveAndExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof SimpleFragmentActivity) {
            // Refreshes the toolbar only inside a SimpleFragmentActivity; unlike the first-start
            // screen, the home button and title are left as they are.
            getBaseActivity().refreshToolbar();
        }
    }
}
