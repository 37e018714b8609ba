/*
 * Onboarding step that asks whether to enable notifications through a confirm dialog, then
 * finishes onboarding. Either dialog button records the choice in analytics and ServicePreferences
 * and then calls launchHome. launchHome clears the notification-screen flag, marks first launch
 * finished, and starts the home activity in place of this one. The dialog is shown from the
 * applyNightMode callback.
 */
package org.pritetix.onboarding;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import org.pritetix.activity.HomeActivity;
import org.pritetix.databinding.ErrorScreenBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.ConfirmDialogFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.DialogActionListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.PreferencePresenter;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class NotificationsFragment extends BaseFragment<ErrorScreenBinding, PreferencePresenter, PreferencePresenter.PreferenceView>
        implements PreferencePresenter.PreferenceView, DialogActionListener {

    public static NotificationsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        // Tracked when the fragment is built, not when it is shown, so building an instance
        // already counts a view.
        AnalyticsHelper.trackInitialNotificationsView();
        return fragment;
    }

    @Override
    public void setupContent() {
    }

    private void clearSetupFlag() {
        // Clears the flag that SelectLanguageFragment and SelectRegionFragment check before
        // routing here, so later passes go straight home.
        AppPreferences.disableNotificationScreen();
    }

    @Override
    public void onPositiveClick(Dialog dialog, int buttonId) {
        // The positive button stores notifications as disabled. Analytics and preferences are
        // updated before navigation, because launchHome finishes the activity.
        AnalyticsHelper.trackSelectNotifications(Boolean.FALSE);
        super.onPositiveClick(dialog, buttonId);
        ServicePreferences.setNotificationEnabled(false);
        launchHome();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.NOTIFICATIONS;
    }

    public void launchHome() {
        clearSetupFlag();
        AppPreferences.setFirstLaunchFinished(true);
        Intent intent = HomeActivity.homeIntent(getActivity());
        // With NEW_TASK and CLEAR_TOP, home replaces the onboarding screens. Finishing the host
        // also removes it from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public eu.inloop.viewmodel.binding.ViewModelBindingConfig getViewModelBindingConfig() {
        return new eu.inloop.viewmodel.binding.ViewModelBindingConfig(R.layout.fragment_notifications, getContext());
    }

    @Override
    public void onNegativeClick(Dialog dialog, int buttonId) {
        // The negative button stores notifications as enabled, mirroring onPositiveClick.
        AnalyticsHelper.trackSelectNotifications(Boolean.TRUE);
        super.onNegativeClick(dialog, buttonId);
        ServicePreferences.setNotificationEnabled(true);
        launchHome();
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().refreshToolbar();
    }

    @Override
    public void applyNightMode() {
        // Labels are passed as "no" then "yes". Their order decides which click callback each
        // button triggers.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                AppContextHolder.getString(R.string.notification_setup_dialog_title),
                AppContextHolder.getString(R.string.notification_setup_dialog_message),
                AppContextHolder.getString(R.string.no),
                AppContextHolder.getString(R.string.yes), null);
        // Request code 1 targets this fragment, so the dialog's clicks arrive in onPositiveClick
        // and onNegativeClick.
        dialog.setTargetFragment(this, 1);
        getBaseActivity().showDialog(dialog);
    }
}
