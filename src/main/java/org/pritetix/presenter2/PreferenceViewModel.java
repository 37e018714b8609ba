/*
 * Backs a preference screen. Its one action records a get-started analytics event and asks the
 * view to open settings. onCreate fills darkMode from AppUtils.isTablet().
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;

import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class PreferenceViewModel extends BaseViewModel<PreferenceViewModel.PreferenceView> {

    public final ObservableBoolean darkMode = new ObservableBoolean();

    public void onSettingsClick() {
        AnalyticsHelper.trackGetStarted();
        getView().openSettings();
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        darkMode.set(AppUtils.isTablet());
    }

    public interface PreferenceView extends StatefulView {

        void openSettings();
    }
}
