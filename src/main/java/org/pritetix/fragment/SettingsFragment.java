/*
 * Hosts the settings list and turns the settings view model's navigation calls into screens. Most
 * open methods release the player and start a screen with request code 99. When such a screen
 * returns RESULT_OK, onActivityResult marks first-start handling to be ignored, reloads the
 * settings and passes OK on to this activity's own caller. The proxy is chosen in a single-choice
 * dialog, and its index is mapped back to a ProxyConnection.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.AppState;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.BaseViewDataBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.onboarding.SelectLanguageFragment;
import org.pritetix.onboarding.SelectRegionFragment;
import org.pritetix.presenter2.SettingsPresenter;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

/**
 * @brief Fragment allowing to configure App settings. Shows a list of various settings and links to other settings
 * fragments.
 */
public class SettingsFragment extends BaseFragment<BaseViewDataBinding, SettingsPresenter, SettingsPresenter.SettingsView> implements SettingsPresenter.SettingsView {

    private void onProxySelected(DialogInterface dialog, int which) {
        // which is the index of the checked row, converted by fromValue. The dialog closes right
        // after a choice.
        getViewModel().onProxySelected(ProxyConnection.fromValue(which));
        dialog.dismiss();
    }

    @Override
    public void refreshSettings() {
        // Confirms the tooltip reset with a short toast.
        Toast.makeText(getContext(), R.string.notification_tooltips_reset_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.SETTINGS;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_settings, getContext());
    }

    @Override
    public void setupContent() {

    }

    @Override
    public void openAbout() {
        releasePlayer();
        // Opens region selection with createArgs(true), started for a result under code 99.
        startActivityForResult(SimpleFragmentActivity.builder(getContext(), SelectRegionFragment.class)
                .arguments(SelectRegionFragment.createArgs(true))
                .homeAsUp(true)
                .layout(R.layout.activity_simple_fragment_onboarding)
                .build(), 99);
    }

    @Override
    public void openProxy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.proxy_dialog_title);
        builder.setView(View.inflate(getActivity(), R.layout.dialog_proxy_connection, null));
        // Preselects the row at the stored proxy's value, so proxy values must match title
        // positions as indexes.
        builder.setSingleChoiceItems(ProxyConnection.getTitles(getContext()), AppPreferences.getProxyConnection().getValue(),
                (dialog, which) -> onProxySelected(dialog, which));
        builder.create().show();
    }

    @Override
    public void openNotifications() {
        releasePlayer();
        // Opens the languages list. That screen sets RESULT_OK as soon as its view exists, so
        // returning from it always reloads settings.
        startActivityForResult(SimpleFragmentActivity.builder(getContext(), SelectLanguagesFragment.class)
                .homeAsUp(true)
                .miniPlayer(false)
                .layout(R.layout.activity_simple_fragment_settings)
                .build(), 99);
    }

    @Override
    public void openService() {
        releasePlayer();
        // Started without a result, so returning from it does not reach the reload in
        // onActivityResult.
        startActivity(SimpleFragmentActivity.builder(getContext(), SelectLanguageFragment.class)
                .arguments(SelectLanguageFragment.createArgs(true, false))
                .homeAsUp(true)
                .layout(R.layout.activity_simple_fragment_onboarding).build());
    }

    @Override
    public void openLanguageList() {
        releasePlayer();
        // With a single service, the first-start categories screen opens, built with
        // newInstance(false). Otherwise the categories selection screen opens.
        if (AppState.hasSingleService()) {
            startActivityForResult(SimpleFragmentActivity.builder(getBaseActivity(), CategoriesFirstStartFragment.class)
                    .arguments(CategoriesFirstStartFragment.newInstance(false))
                    .homeAsUp(true)
                    .layout(R.layout.activity_simple_fragment_settings)
                    .build(), 99);
        }
        else {
            startActivityForResult(SimpleFragmentActivity.builder(getContext(), CategoriesSelectFragment.class)
                    .homeAsUp(true)
                    .miniPlayer(false)
                    .layout(R.layout.activity_simple_fragment_settings)
                    .build(), 99);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to code 99 with OK. Other codes, or a cancelled screen, change nothing here.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            getViewModel().setIgnoreFirstStart(true);
            getViewModel().loadSettings();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackSettingsView();
        // Sets the canSendPage preference to true whenever the settings view is created.
        AppPreferences.setCanSendPage(true);
        if (getBaseActivity() != null) {
            getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.navigation_settings));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity();
    }
}
