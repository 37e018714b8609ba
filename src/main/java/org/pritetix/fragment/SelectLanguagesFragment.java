/*
 * Lists languages for selection. When the view model reports the choice saved, it opens the
 * categories selection screen and finishes its own activity. The activity result is set to OK as
 * soon as the view exists. A caller started for a result, such as the settings screen with request
 * code 99, therefore sees OK whether or not anything was saved.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.databinding.SelectLanguagesBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.listeners2.FadeOnScrollListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.LanguageSelectViewModel;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * @brief Fragment which shows available languages in a list.
 */
public class SelectLanguagesFragment extends BaseFragment<SelectLanguagesBinding, LanguageSelectViewModel, LanguageSelectViewModel.LanguageSelectView> implements LanguageSelectViewModel.LanguageSelectView {

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onLanguagesSaved() {
        AnalyticsHelper.trackCategoriesButton();
        // This activity finishes right after starting the categories screen, so that screen takes
        // its place.
        startActivityForResult(SimpleFragmentActivity.builder(getContext(), CategoriesSelectFragment.class)
                .homeAsUp(true)
                .miniPlayer(false)
                .layout(R.layout.activity_simple_fragment_settings)
                .build(), 99);
        finishActivity();
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_select_languages, getContext());
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.SELECT_LANGUAGES;
    }

    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets OK on view creation, before any choice is made.
        getActivity().setResult(Activity.RESULT_OK);
        AnalyticsHelper.trackLanguageSettingsView();
        // Fades fadingView as the list scrolls.
        getBinding().recyclerView.addOnScrollListener(new FadeOnScrollListener(null, getBinding().fadingView));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getBaseActivity() != null) {
            // The title is set again on each resume, and the mini player is hidden on this screen.
            getBaseActivity().setToolbarTitleText(AppContextHolder.getString(R.string.settings_general_languages));
        }
        getBaseActivity().hideMiniPlayer();
    }
}
