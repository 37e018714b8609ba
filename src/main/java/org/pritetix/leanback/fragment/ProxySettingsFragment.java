/*
 * Guided settings step that lets the user choose automatic or no proxy connection. onCreateActions
 * adds the two options as a radio group, checking the one that matches the stored preference, and
 * onResume moves focus to the checked option. onGuidedActionClicked applies the chosen connection
 * through the application's proxy manager, records an analytics event for it and closes the
 * activity.
 */
package org.pritetix.leanback.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

public class ProxySettingsFragment extends androidx.leanback.app.GuidedStepSupportFragment {
    /**
     * The action id carries the ProxyConnection value. onGuidedActionClicked turns it back with fromValue after
     * casting to int, so values must fit in an int.
     */
    private void addProxyOption(List<GuidedAction> list, long id, String title, boolean isPreselected) {
        GuidedAction.Builder actionBuilder = new GuidedAction.Builder(requireActivity().getBaseContext());
        // Both options share check set 10, so checking one unchecks the other.
        list.add(actionBuilder.id(id)
                .title(title)
                .checked(isPreselected)
                .checkSetId(10)
                .build());
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        ProxyConnection connection = AppPreferences.getProxyConnection();
        ProxyConnection connectionAuto = ProxyConnection.AUTO;
        // Only AUTO and OFF are offered; the option equal to the stored connection starts checked.
        addProxyOption(actions, connectionAuto.getValue(), connectionAuto.getTitle(requireContext()), connectionAuto.equals(connection));
        ProxyConnection connectionOff = ProxyConnection.OFF;
        addProxyOption(actions, connectionOff.getValue(), connectionOff.getTitle(requireContext()), connectionOff.equals(connection));
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.settings_proxy);
        String breadcrumb = getString(R.string.proxy_dialog_comment);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_vpn_key_white_96dp, requireContext().getTheme());
        AnalyticsHelper.trackProxySettingsView();
        return new GuidanceStylist.Guidance(title, breadcrumb, "", icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            // The id is turned back into a ProxyConnection and applied before the analytics event
            // is recorded and the activity is finished.
            RfeApplication.getInstance().getProxyManager().setProxyConnection(ProxyConnection.fromValue((int) action.getId()));
            if (ProxyConnection.fromValue((int) action.getId()).equals(ProxyConnection.AUTO)) {
                AnalyticsHelper.trackProxySettings();
            } else if (ProxyConnection.fromValue((int) action.getId()).equals(ProxyConnection.NEWNODE)) {
                AnalyticsHelper.trackProxyNewnode();
            } else if (ProxyConnection.fromValue((int) action.getId()).equals(ProxyConnection.PSIPHON)) {
                AnalyticsHelper.trackProxyNewnode();
            } else {
                AnalyticsHelper.trackProxyOff();
            }
            requireActivity().finish();
            return;
        }
        // A null action chooses nothing and pops the back stack instead.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // Selects the first checked option; if none is checked, the selection stays where it was.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(i);
                return;
            }
            i++;
        }
    }
}
