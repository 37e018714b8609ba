/*
 * Shows one of several HTML info pages, chosen by a numeric content type that the view model
 * holds. newInstance stores the type, and the view model supplies the page through showContent.
 * onActivityCreated sets the matching toolbar title and logs the matching analytics view.
 */
package org.pritetix.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.databinding.AboutBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.ContentTypeViewModel;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * @brief Fragment showing some info content, according to its type.
 */
public class InfoPageFragment extends BaseFragment<AboutBinding, ContentTypeViewModel, ContentTypeViewModel.ContentTypeView> implements ContentTypeViewModel.ContentTypeView {

    /**
     * Returns only the arguments bundle, not a fragment. The type is stored under "ARG_TYPE".
     */
    public static Bundle newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_TYPE", type);
        return bundle;
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.ABOUT;
    }

    @Override
    public void setupContent() {
        // Each time content is set up, the page scrolls back to the top.
        getBinding().scrollView.scrollTo(0, 0);
    }

    @Override
    public void showContent(String html) {
        if (getBinding() != null) {
            // The asset base URL lets relative links and images in the HTML resolve to files in
            // the app's assets. The null check drops content that arrives when there is no
            // binding.
            getBinding().webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_about, getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Type 2 selects the terms page and type 3 the privacy page. Any other value, such as 0 or
        // 7, falls back to the about page.
        switch (getViewModel().getContentType()) {
            case 2:
                getBaseActivity().setToolbarTitle(R.string.about_terms);
                AnalyticsHelper.trackTermsView();
                break;
            case 3:
                getBaseActivity().setToolbarTitle(R.string.about_privacy);
                AnalyticsHelper.trackPrivacyPolicyView();
                break;
            default:
                getBaseActivity().setToolbarTitle(R.string.about_about_us);
                AnalyticsHelper.trackAboutView();
        }
    }
}
