/*
 * Provides a settings screen for editing news preferences, backed by SettingsPresenter. Of the
 * SettingsView callbacks, only the two list openers act, each starting a settings-styled
 * SimpleFragmentActivity under request code 199. The others do nothing. A RESULT_OK from either
 * list makes the presenter reload its settings and sets the host activity's result to OK. A done
 * menu item closes the activity, and it appears only when the presenter's firstStart flag is set.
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
import org.pritetix.databinding.EditMyNewsBinding;
import org.pritetix.frd.R;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.SettingsPresenter;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class EditMyNewsFragment extends BaseFragment<EditMyNewsBinding, SettingsPresenter, SettingsPresenter.SettingsView>
        implements SettingsPresenter.SettingsView {
    /**
     * The fromSettings parameter is stored under the key "ARG_FIRST_START".
     */
    public static Bundle newInstance(final boolean fromSettings) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_FIRST_START", fromSettings);
        return bundle;
    }

    @Override
    public void setupContent() { }

    @Override
    public void refreshSettings() { }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.EDIT_MY_NEWS;
    }

    @Override
    public void openLanguageList() {
        // The player is released before leaving for the selection screen.
        releasePlayer();
        startActivityForResult(SimpleFragmentActivity
                .builder(getContext(), CategoriesSelectFragment.class)
                .homeAsUp(true)
                .withFullscreen(false)
                .layout(R.layout.activity_simple_fragment_settings)
                .build(), 199);
    }

    @Override
    public void openService() { }

    @Override
    public void openProxy() { }

    @Override
    public void openNotifications() {
        releasePlayer();
        startActivityForResult(SimpleFragmentActivity
                .builder(getContext(), SelectLanguagesFragment.class)
                .homeAsUp(true)
                .withFullscreen(false)
                .layout(R.layout.activity_simple_fragment_settings)
                .build(), 199);
    }

    @Override
    public void openAbout() { }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_edit_my_news, getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both launchers share code 199, so a successful return from either one lands here.
        if(requestCode == 199
                && resultCode == Activity.RESULT_OK) {
            // Sets the ignore flag before loadSettings so the reload runs with that flag already
            // in effect.
            getViewModel().setIgnoreFirstStart(true);
            getViewModel().loadSettings();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The done item is inflated only while firstStart is true, so in every other case the menu
        // stays empty.
        if(getViewModel().firstStart.get()) {
            inflater.inflate(R.menu.menu_edit_my_news, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getBaseActivity() != null) {
            // Hides the mini player each time this screen returns to the foreground.
            getBaseActivity().hideMiniPlayer();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getBaseActivity() != null) {
            getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.edit_my_news_title));
        }

        AnalyticsHelper.trackEditMyNewsView();
    }

}
