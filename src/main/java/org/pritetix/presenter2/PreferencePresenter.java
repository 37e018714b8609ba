/*
 * Exposes a tablet flag, set in onCreate, for layouts to read, and forwards night-mode toggles to
 * the view.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;

import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class PreferencePresenter extends BaseViewModel<PreferencePresenter.PreferenceView> {
  public interface PreferenceView extends StatefulView {
    void applyNightMode();
  }

  public final ObservableBoolean tablet = new ObservableBoolean();

  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    tablet.set(AppUtils.isTablet());
  }

  /**
   * Records an analytics event through AnalyticsHelper before the view applies night mode; the
   * view performs the switch itself.
   */
  public void toggleNightMode() {
    AnalyticsHelper.trackAllowNotifications();
    getView().applyNightMode();
  }
}
