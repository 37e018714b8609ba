/*
 * Onboarding screen for choosing the primary language. Callbacks from ServiceSelectViewModel route
 * forward. navigateToService goes to the notifications step or home. showServicePicker either
 * restarts language selection in a fresh task, with the first-launch flag cleared, or moves to
 * region selection. Page analytics fire only once per canSendPage arming, and the event depends on
 * whether first launch is finished.
 */
package org.pritetix.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.pritetix.activity.HomeActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.SelectLanguageViewModel;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.ServiceSelectViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class SelectLanguageFragment extends BaseFragment<SelectLanguageViewModel, ServiceSelectViewModel, ServiceSelectViewModel.ServiceSelectView>
        implements ServiceSelectViewModel.ServiceSelectView {

    @Override
    public void setupContent() {
    }

    private void clearUpdateFlag() {
        // Marking first launch unfinished makes the restarted flow track this screen as a
        // primary-language select rather than a language change.
        AppPreferences.setFirstLaunchFinished(false);
    }

    @Override
    public void navigateToService(boolean showUpdateDialog) {
        // The notifications step appears only while its flag is set. NotificationsFragment clears
        // it on exit.
        if (AppPreferences.isShowNotificationScreen()) {
            getBaseActivity().replaceFragmentInDefaultStack(NotificationsFragment.newInstance(), true, true);
        } else {
            launchHome();
        }
    }

    private void launchHome() {
        AppPreferences.setFirstLaunchFinished(true);
        Intent intent = HomeActivity.homeIntent(getActivity());
        // Only CLEAR_TOP is added, unlike the NEW_TASK | CLEAR_TOP launches in the other
        // onboarding fragments.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.SELECT_PRIMARY_LANGUAGE;
    }

    @Override
    public eu.inloop.viewmodel.binding.ViewModelBindingConfig getViewModelBindingConfig() {
        return new eu.inloop.viewmodel.binding.ViewModelBindingConfig(R.layout.fragment_select_primary_language, getContext());
    }

    @Override
    public void openHome() {
        // Recreating the host rebuilds it and its fragments.
        getActivity().recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().refreshToolbar();
        getBaseActivity().setHomeButtonEnabled(false);
        getBaseActivity().setToolbarTitleEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // canSendPage is set true in FirstLaunchFragment.onAttach and cleared right after. Without
        // re-arming, this screen is tracked at most once.
        if (AppPreferences.canSendPage()) {
            if (!AppPreferences.isFirstLaunchFinished()) {
                AnalyticsHelper.trackPrimaryLanguageSelect();
            } else {
                AnalyticsHelper.trackChangeLanguageView();
            }
        }
        AppPreferences.setCanSendPage(false);
        getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(null, getBinding().fadingView));
    }

    @Override
    public void showServicePicker(boolean result) {
        if (result) {
            clearUpdateFlag();
            // The restarted screen gets createArgs(false, true): not an update, preselected.
            Intent intent = SimpleFragmentActivity.builder(getContext(), SelectLanguageFragment.class)
                    .arguments(SelectLanguageFragment.createArgs(false, true))
                    .homeAsUp(true)
                    .layout(R.layout.activity_simple_fragment_onboarding)
                    .build();
            // NEW_TASK | CLEAR_TASK discards the current task, so the restarted selection screen
            // becomes the only one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        } else {
            // In this branch result is always false, so region selection opens in non-update mode.
            getBaseActivity().replaceFragmentInDefaultStack(SelectRegionFragment.newInstance(result), true, true);
        }
    }

    public static Bundle createArgs(boolean result, boolean isPreselected) {
        Bundle args = new Bundle();
        // The key casing differs: "key_is_update" is lower case, "KEY_IS_PRESELECTED" upper case.
        // Readers must use these exact strings.
        args.putBoolean("key_is_update", result);
        args.putBoolean("KEY_IS_PRESELECTED", isPreselected);
        return args;
    }
}
