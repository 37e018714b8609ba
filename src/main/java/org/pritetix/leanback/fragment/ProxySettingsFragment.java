package org.pritetix.leanback.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.widget.u;
import androidx.leanback.widget.v;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.frd.R;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.proxy.ProxyConnection;

public class ProxySettingsFragment extends androidx.leanback.app.f_2 {
    /**
     * The action id carries the ProxyConnection value. g2 turns it back with fromValue after
     * casting to int, so values must fit in an int.
     */
    private void addProxyOption(List<v> list, long id, String title, boolean isPreselected) {
        v.a_2 actionBuilder = new v.a_2(requireActivity().getBaseContext());
        list.add(actionBuilder.e(id)
                .g(title)
                .c(isPreselected)
                .b(10)
                .h());
    }

    @Override
    public void Z1(List<v> actions, Bundle savedInstanceState) {
        // Only AUTO and OFF are listed. The one equal to the stored connection is preselected; if
        // the stored connection is any other value, neither is.
        ProxyConnection connection = AppPreferences.getProxyConnection();
        ProxyConnection connectionAuto = ProxyConnection.AUTO;
        addProxyOption(actions, connectionAuto.getValue(), connectionAuto.getTitle(requireContext()), connectionAuto.equals(connection));
        ProxyConnection connectionOff = ProxyConnection.OFF;
        addProxyOption(actions, connectionOff.getValue(), connectionOff.getTitle(requireContext()), connectionOff.equals(connection));
    }

    @Override
    public u.a_2 e2(Bundle savedInstanceState) {
        String title = getString(R.string.settings_proxy);
        String breadcrumb = getString(R.string.proxy_dialog_comment);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_vpn_key_white_96dp, requireContext().getTheme());
        // The proxy view is tracked every time the guidance is built.
        AnalyticsHelper.trackProxyView();
        return new u.a_2(title, breadcrumb, "", icon);
    }

    @Override
    public void g2(v action) {
        // Choosing an option applies it and finishes the activity. A null action takes the other
        // branch without changing the proxy.
        if (action != null) {
            RfeApplication.getInstance().getProxyManager().setProxyConnection(ProxyConnection.fromValue((int) action.c()));
            if (ProxyConnection.fromValue((int) action.c()).equals(ProxyConnection.AUTO)) {
                AnalyticsHelper.trackProxySettings();
            } else if (ProxyConnection.fromValue((int) action.c()).equals(ProxyConnection.NEWNODE)) {
                AnalyticsHelper.trackProxyNewnode();
            } else if (ProxyConnection.fromValue((int) action.c()).equals(ProxyConnection.PSIPHON)) {
                AnalyticsHelper.trackProxyNewnode();
            } else {
                AnalyticsHelper.trackProxyOff();
            }
            requireActivity().finish();
            return;
        }
        requireActivity().getSupportFragmentManager().H0();
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        for (v action : N1()) {
            if (action.C()) {
                v2(i);
                return;
            }
            i++;
        }
    }
}
