/*
 * Guided-step settings screen that lists one checkable action per AutoPlay value and checks the
 * stored one. Each action id carries its AutoPlay value, so a click maps back through
 * AutoPlay.fromValue. A click saves that value, reports whether it is ON and finishes the
 * activity. onResume moves the selection onto the checked entry.
 */
package org.pritetix.leanback.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.utils.AutoPlay;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AutoPlaySettingsFragment extends androidx.leanback.app.GuidedStepSupportFragment {

    /**
     * All options share check set 11, so they behave as a radio group: checking one unchecks the
     * rest.
     */
    private void addAutoPlayOption(final List<GuidedAction> actions, final long autoplayValue, final String title, final boolean isChecked) {
        GuidedAction action = new GuidedAction.Builder(requireActivity().getBaseContext())
                .id(autoplayValue)
                .title(title)
                .checkSetId(11)
                .checked(isChecked)
                .build();
        actions.add(action);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(final Bundle msavedInstanceState) {
        String title = getString(R.string.media_autoplay);
        String breadcrumb = getString(R.string.tv_settings_autoplay_desc);
        Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_repeat_white_96dp, requireContext().getTheme());
        AnalyticsHelper.trackAutoplaySettingsView();
        return new GuidanceStylist.Guidance(title, breadcrumb, "", icon);
    }

    @Override
    public void onCreateActions(final List<GuidedAction> actions, final Bundle savedInstanceState) {
        final AutoPlay autoPlay = AppPreferences.getAutoPlay();
        for (AutoPlay option: AutoPlay.values()) {
            addAutoPlayOption(actions, option.getValue(), option.getTitle(requireContext()), option.equals(autoPlay));
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            // The long id is cast back to int, so option values must fit in an int.
            AppPreferences.setAutoPlay(AutoPlay.fromValue((int) action.getId()));
            AnalyticsHelper.trackAutoplaySetting(AutoPlay.ON.equals(AutoPlay.fromValue((int) action.getId())));
            requireActivity().finish();
        } else {
            // A null action only pops the back stack and leaves the preference unchanged.
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = 0;
        // Example: if the third action is checked, i is 2 at the break and the selection lands
        // there; if none is checked, the selection stays where it was.
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(i);
                break;
            }
            i++;
        }
    }

    public static AutoPlaySettingsFragment newInstance() {
        return new AutoPlaySettingsFragment();
    }
}
