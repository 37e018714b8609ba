/*
 * Welcome step of onboarding. Attaching it re-enables page tracking and records the welcome view.
 * Inside SimpleFragmentActivity it also hides the home button and toolbar title. Creating it
 * resets the showcase queue, and its openSettings callback moves on to language selection in the
 * default stack.
 */
package org.pritetix.onboarding;

import android.content.Context;
import android.os.Bundle;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.FirstLaunchViewModel;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.PreferenceViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.ShowcaseQueue;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class FirstLaunchFragment extends BaseFragment<FirstLaunchViewModel, PreferenceViewModel, PreferenceViewModel.PreferenceView> implements PreferenceViewModel.PreferenceView {

    @Override
    public void setupContent() {
    }

    @Override
    public void openSettings() {
        // Language selection is the next onboarding step. It reads canSendPage, which onAttach set
        // to true, to decide whether to track its own view.
        getBaseActivity().replaceFragmentInDefaultStack(new SelectLanguageFragment(), true, true);
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.FIRST_LAUNCH;
    }

    @Override
    public eu.inloop.viewmodel.binding.ViewModelBindingConfig getViewModelBindingConfig() {
        return new eu.inloop.viewmodel.binding.ViewModelBindingConfig(R.layout.fragment_first_launch, getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Re-arms the one-shot page flag that SelectLanguageFragment consumes and clears in
        // onViewCreated.
        AppPreferences.setCanSendPage(true);
        AnalyticsHelper.trackWelcomeView();

        // The toolbar home button and title are turned off only in SimpleFragmentActivity hosts.
        if (getActivity() instanceof SimpleFragmentActivity) {
            getBaseActivity().setHomeButtonEnabled(false);
            getBaseActivity().setToolbarTitleEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation, including recreation, resets the showcase queue.
        ShowcaseQueue.resetQueued();
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().refreshToolbar();
    }
}
