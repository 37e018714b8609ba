/*
 * Guided step that recommends updating the app and offers to update now or be reminded later.
 * newInstance stores an optional title and message, and onCreateGuidance shows them or the default
 * strings. onGuidedActionClicked either opens the app's store listing or records when the prompt
 * was shown, and both paths finish the hosting activity.
 */
package org.pritetix.leanback.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.pritetix.frd.R;
import org.pritetix.utils.AppPreferences;

public class RecommendedUpdateFragment extends androidx.leanback.app.GuidedStepSupportFragment {
    /**
     * Title and message may be null; onCreateGuidance then falls back to the default alert strings.
     */
    public static RecommendedUpdateFragment newInstance(String title, String message) {
        RecommendedUpdateFragment recommendedUpdateFragment = new RecommendedUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_TITLE", title);
        bundle.putSerializable("ARG_MESSAGE", message);
        recommendedUpdateFragment.setArguments(bundle);
        return recommendedUpdateFragment;
    }

    private void remindLater() {
        // Stores the current time in milliseconds since the epoch as the last time the dialog was
        // shown, then closes.
        AppPreferences.setLastTimeRecommendedToUpdateDialogDisplayed(new Date().getTime());
        requireActivity().finish();
    }

    private void openPlayStore() {
        String appPackageName = requireContext().getPackageName();
        try {
            // The running app's package name picks the store listing; if no activity handles the
            // market scheme, ActivityNotFoundException leads to the same listing over the web.
            requireContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            requireContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        requireActivity().finish();
    }

    private void addUpdateOption(List<GuidedAction> list, long id, String title, boolean isPreselected) {
        GuidedAction.Builder actionBuilder = new GuidedAction.Builder(requireActivity().getBaseContext());
        // Both options share check set 11, so they act as one radio group.
        list.add(actionBuilder.id(id)
                .title(title)
                .checkSetId(11)
                .checked(isPreselected)
                .build());
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Ids 0 and 1 must match the cases in onGuidedActionClicked; any other id is ignored there.
        addUpdateOption(actions, 0L, getString(R.string.recommended_update_update), false);
        addUpdateOption(actions, 1L, getString(R.string.recommended_update_remind_later), false);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // requireNonNull throws if the fragment was built without arguments; newInstance always
        // sets them.
        Bundle args = Objects.requireNonNull(getArguments());
        return new GuidanceStylist.Guidance(
                args.getString("ARG_TITLE") != null ? args.getString("ARG_TITLE") : getString(R.string.recommended_update_alert_title),
                args.getString("ARG_MESSAGE") != null ? args.getString("ARG_MESSAGE") : getString(R.string.recommended_update_alert_desc),
                "",
                null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            switch ((int) action.getId()) {
                case 0:
                    openPlayStore();
                    return;
                case 1:
                    remindLater();
                    return;
                default:
                    return;
            }
        } else {
            // A null action chooses nothing and pops the back stack instead.
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both actions are added unchecked, so unless one gets checked the loop finds none and the
        // selection is left unchanged.
        int i = 0;
        for (GuidedAction action : getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(i);
                return;
            }
            i++;
        }
    }
}
