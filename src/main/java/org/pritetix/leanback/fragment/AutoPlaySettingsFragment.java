package org.pritetix.leanback.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.widget.u;
import androidx.leanback.widget.v;

import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AutoPlaySettingsFragment extends androidx.leanback.app.f_2 {

    private void addAutoPlayOption(final List<v> actions, final long autoplayValue, final String title, final boolean isChecked) {
        v action = new v.a_2(requireActivity().getBaseContext())
                .e(autoplayValue)
                .g(title)
                .b(11)
                .c(isChecked)
                .h();
        actions.add(action);
    }

    @Override
    public u.a_2 e2(final Bundle msavedInstanceState) {
        String title = getString(R.string.media_autoplay);
        String breadcrumb = getString(R.string.tv_settings_autoplay_desc);
        Drawable icon = b.h.h.e.f_2.b(getResources(), R.drawable.ic_repeat_white_96dp, requireContext().getTheme());
        AnalyticsHelper.trackAutoPlaySettingsScreen();
        return new u.a_2(title, breadcrumb, "", icon);
    }

    @Override
    public void Z1(final List<v> actions, final Bundle savedInstanceState) {
        final AutoPlay autoPlay = AppPreferences.getAutoPlay();
        for (AutoPlay option: AutoPlay.values()) {
            // Exactly the option equal to the stored preference is checked.
            addAutoPlayOption(actions, option.getValue(), option.getTitle(requireContext()), option.equals(autoPlay));
        }
    }

    @Override
    public void g2(v action) {
        // A null action leaves the activity open. Otherwise the choice is saved and tracked, and
        // the screen closes.
        if (action != null) {
            AppPreferences.setAutoPlay(AutoPlay.fromValue((int) action.c()));
            AnalyticsHelper.trackAutoPlayChanged(AutoPlay.ON.equals(AutoPlay.fromValue((int) action.c())));
            requireActivity().finish();
        } else {
            requireActivity().w().H0();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // i tracks list position, so the index of the first checked action is passed on. Nothing
        // happens if none is checked.
        for (v action : N1()) {
            if (action.C()) {
                v2(i);
                break;
            }
            i++;
        }
    }

    public static AutoPlaySettingsFragment newInstance() {
        return new AutoPlaySettingsFragment();
    }
}
