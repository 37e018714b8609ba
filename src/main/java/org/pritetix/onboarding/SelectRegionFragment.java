/*
 * Onboarding screen for choosing the region. The openNext callback from LanguageServicesPresenter
 * routes by the update flag. In update mode it reports RESULT_OK and returns home. During
 * first-time setup it goes to the notifications step if still flagged, otherwise home. Every path
 * to home marks first launch finished and finishes the host activity.
 */
package org.pritetix.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import org.pritetix.activity.HomeActivity;
import org.pritetix.databinding.SelectRegionViewModel;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.LanguageServicesPresenter;
import org.pritetix.utils.AppPreferences;

public class SelectRegionFragment extends BaseFragment<SelectRegionViewModel, LanguageServicesPresenter, LanguageServicesPresenter.LanguageServicesView>
        implements LanguageServicesPresenter.LanguageServicesView {

    @Override
    public void setupContent() {
    }

    @Override
    public void openNext(boolean isUpdate) {
        // Update mode returns home with CLEAR_TOP only and sets RESULT_OK for any caller waiting
        // for a result.
        if (isUpdate) {
            getActivity().setResult(Activity.RESULT_OK);
            AppPreferences.setFirstLaunchFinished(true);
            Intent intent = HomeActivity.homeIntent(getActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        } else if (AppPreferences.isShowNotificationScreen()) {
            getBaseActivity().replaceFragmentInDefaultStack(NotificationsFragment.newInstance(), true, true);
        } else {
            launchHome();
        }
    }

    private void launchHome() {
        AppPreferences.setFirstLaunchFinished(true);
        Intent intent = HomeActivity.homeIntent(getActivity());
        // NEW_TASK | CLEAR_TOP here, compared with CLEAR_TOP alone in the update branch above.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.SELECT_PRIMARY_REGION;
    }

    @Override
    public eu.inloop.viewmodel.binding.ViewModelBindingConfig getViewModelBindingConfig() {
        return new eu.inloop.viewmodel.binding.ViewModelBindingConfig(R.layout.fragment_select_primary_region, getContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button acts as the system Back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().refreshToolbar();
        // Home button and title are disabled on every resume, after the toolbar refresh.
        getBaseActivity().setHomeButtonEnabled(false);
        getBaseActivity().setToolbarTitleEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(null, getBinding().fadingView));
    }

    public static Bundle createArgs(boolean isUpdate) {
        Bundle args = new Bundle();
        // Uses the same "key_is_update" key as SelectLanguageFragment.createArgs.
        args.putBoolean("key_is_update", isUpdate);
        return args;
    }

    public static SelectRegionFragment newInstance(boolean isUpdate) {
        Bundle args = createArgs(isUpdate);
        SelectRegionFragment fragment = new SelectRegionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
