/*
 * Shows a guided-step list of region choices from a RegionSelectionViewModel, with one checkable
 * action for each item whose service is non-null; on resume, focus moves to the first checked
 * action. Clicks go to the view model through bindItem. When the view model fires continueEvent,
 * the fragment sets RESULT_OK for an update, stops the player, marks first launch done and
 * restarts into LeanbackActivity. As on the language screen, onCreate gets the view model and
 * registers its observer before super.onCreate builds the actions.
 */
package org.pritetix.leanback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.utils.DataRowBuilder;
import org.pritetix.player.PlayerManager;
import org.pritetix.viewmodel.RegionSelectionViewModel;
import org.pritetix.bookmark.ServiceSelectionViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.ViewModelUtils;

public class RegionSelectionFragment extends androidx.leanback.app.GuidedStepSupportFragment {

    /**
     * Assigned in onCreate before super.onCreate, because onCreateActions reads its items during
     * that call.
     */
    private RegionSelectionViewModel viewModel;

    private RegionSelectionViewModel createViewModel() {
        return new RegionSelectionViewModel(getArguments());
    }

    /**
     * Only the update flag is stored; the language screen creates this fragment with false.
     */
    public static RegionSelectionFragment newInstance(boolean isUpdate) {
        Bundle args = createArgs(isUpdate);
        RegionSelectionFragment fragment = new RegionSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks first launch done, starts LeanbackActivity with NEW_TASK|CLEAR_TOP and finishes the
     * host, so back does not return to this screen.
     */
    private void restartToLeanback() {
        AppPreferences.setFirstLaunchFinished(true);
        startActivity(new Intent(requireContext(), LeanbackActivity.class).addFlags
                (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        requireActivity().finish();
    }

    /**
     * setResult runs before finish() in restartToLeanback, so the caller receives RESULT_OK. A
     * non-update flow leaves the result untouched.
     */
    private void onRegionChanged(boolean isUpdate) {
        if (isUpdate) {
            requireActivity().setResult(Activity.RESULT_OK);
        }
        PlayerManager.getInstance().stop();
        restartToLeanback();
    }

    /**
     * The item here is org.pritetix.bookmark.ServiceSelectionViewModel. Its service id becomes the
     * action id, and check set 11 makes all actions one single-choice group.
     */
    private void addRegionAction(List<GuidedAction> actions, ServiceSelectionViewModel item) {
        actions.add(new DataRowBuilder<>(requireActivity().getBaseContext())
                .setModel(item)
                .id(item.service.get().getId())
                .title(item.title.get()).description(item.subtitle.get())
                .checkSetId(11).checked(item.selected.get()).build());
    }

    /**
     * Uses the same key_is_update key as LanguageSelectionFragment.createArgs.
     */
    public static Bundle createArgs(boolean isUpdate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_update", isUpdate);
        return bundle;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        for (ServiceSelectionViewModel item : viewModel.items) {
            // Items without a service are skipped, so action positions can differ from item
            // indexes.
            if (item.service.get() != null) {
                addRegionAction(actions, item);
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.select_primary_service_title);
        String description = getString(R.string.select_primary_service_description);
        String breadcrumb = "";
        Drawable iconDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(),
                R.drawable.tv_ic_select_primary_region, requireContext().getTheme());
        return new GuidanceStylist.Guidance(title, description,
                breadcrumb, iconDrawable);
    }


    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // A null action pops the back stack. Otherwise the view model handles the choice and may
        // fire continueEvent.
        if (action != null) {
            viewModel.bindItem(action);
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewModel = ViewModelUtils.obtainViewModel(this,
                                    RegionSelectionViewModel.class,
                                    this::createViewModel);
        // The payload is unboxed to boolean and forwarded as the isUpdate flag to onRegionChanged.
        viewModel.continueEvent.observe(this, isUpdate -> onRegionChanged((boolean) isUpdate));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same as the language screen: the first action for which isChecked() holds is passed to setSelectedActionPosition, else
        // nothing.
        int index = 0;
        for (GuidedAction action : this.getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(index);
                return;
            }
            index++;
        }
    }

}
