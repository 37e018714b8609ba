/*
 * Shows a leanback guided-step list built from a ServiceSelectionViewModel, with one checkable
 * action for each item that has a service, and reacts to the view model's three events. onCreate
 * gets the view model using the fragment's arguments and subscribes to its events before
 * super.onCreate, which builds the actions from viewModel.items. Clicks go back to the view model
 * through bindItem. Its events then do one of three things: relaunch the language screen in a new
 * task, recreate the activity with the player stopped, or mark first launch done and restart into
 * LeanbackActivity.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.utils.DataRowBuilder;
import org.pritetix.player.PlayerManager;
import org.pritetix.viewmodel.ServiceSelectionViewModel;
import org.pritetix.bookmark.ServiceItemViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.ViewModelUtils;

public class LanguageSelectionFragment extends androidx.leanback.app.GuidedStepSupportFragment {

    /**
     * Observer for closeEvent. The Void payload is ignored, and the activity is recreated with
     * playback stopped.
     */
    private void onApplyLanguage(Void aVoid) {
        recreateApp();
    }

    /**
     * Observer for continueEvent. It leaves through restartToLeanback, which finishes the current
     * activity.
     */
    private void onLeaveSettings(Void aVoid) {
        exitSettings();
    }

    private void clearPending() {
    }

    /**
     * Assigned in onCreate before super.onCreate, because onCreateActions reads its items during
     * that call.
     */
    private ServiceSelectionViewModel viewModel;

    /**
     * Factory handed to ViewModelUtils.obtainViewModel. It passes the fragment's argument bundle,
     * built by createArgs, to the view model.
     */
    private ServiceSelectionViewModel createViewModel() {
        return new ServiceSelectionViewModel(getArguments());
    }

    /**
     * Both flags go into the argument bundle, so the view model receives them through getArguments
     * in createViewModel.
     */
    public static LanguageSelectionFragment newInstance(boolean isUpdate, boolean
            isPreselected) {
        final Bundle args = createArgs(isUpdate, isPreselected);
        final LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records that first launch is done, then starts LeanbackActivity with NEW_TASK|CLEAR_TOP. It
     * finishes the host activity so that back does not return to this screen.
     */
    private void restartToLeanback() {
        AppPreferences.setFirstLaunchFinished(true);
        startActivity(new Intent(requireContext(), LeanbackActivity.class).addFlags
                (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        requireActivity().finish();
    }

    private void exitSettings() {
        restartToLeanback();
    }

    /**
     * Handles serviceSelectedEvent. When true, it starts a fresh language screen (arguments false,
     * true) in a cleared task and finishes this activity. When false, it recreates the activity,
     * stops the player and adds RegionSelectionFragment with isUpdate false.
     */
    private void onUpdateResult(boolean updated) {
        if (updated) {
            clearPending();
            Intent intent = GuidedStepActivity.createSelectLanguageIntent(requireContext(),
                    false, true);
            // setFlags replaces any flags already on the intent. CLEAR_TASK together with NEW_TASK
            // drops the existing task, so only the new screen remains.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            requireActivity().finish();

        } else {
            recreateApp();
            add(requireFragmentManager(), RegionSelectionFragment.newInstance(false));
        }
    }

    /**
     * Each action keeps the item as its model and uses the service id as its action id. Every
     * action gets check set 11, so they form one single-choice group.
     */
    private void addLanguageAction(List<GuidedAction> actions, ServiceItemViewModel item) {
        actions.add(new DataRowBuilder<>(requireActivity().getBaseContext()).setModel
                (item).id(item.
                getService().getId()).title(item.title.get()).description(item.subtitle.get()).checkSetId(11).checked(item
                .selected.get()).build());
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Items whose getService() is null are skipped. The action list can therefore be shorter
        // than viewModel.items, and action positions need not match item indexes.
        for (ServiceItemViewModel item : viewModel.items) {
            if (item.getService() != null) {
                addLanguageAction(actions, item);
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.select_language_title);
        String description = getString(R.string.select_language_title);
        String breadcrumb = "";
        Drawable iconDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(),
                R.drawable.tv_ic_select_language_image, requireActivity().getTheme());
        return new GuidanceStylist.Guidance(title, description, breadcrumb, iconDrawable);
    }


    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // A non-null action goes to the view model, which decides which event to fire. A null
        // action pops the activity's back stack instead.
        if (action != null) {
            viewModel.bindItem(action);
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewModel = ViewModelUtils.obtainViewModel(this,
                                    ServiceSelectionViewModel.class,
                                    this::createViewModel);
        // The LiveData payload is unboxed to boolean. true means relaunch the language screen,
        // false means continue to region selection.
        viewModel.serviceSelectedEvent.observe(this, updated -> onUpdateResult((boolean) updated));
        viewModel.closeEvent.observe(this, this::onApplyLanguage);
        viewModel.continueEvent.observe(this, this::onLeaveSettings);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first action for which isChecked() holds is passed to setSelectedActionPosition. If none matches, nothing is
        // called.
        int index = 0;
        for (GuidedAction action : this.getActions()) {
            if (action.isChecked()) {
                setSelectedActionPosition(index);
                return;
            }
            index++;
        }
    }

    /**
     * Recreates the host activity first, then stops the shared player instance.
     */
    public void recreateApp() {
        requireActivity().recreate();
        PlayerManager.getInstance().stop();
    }

    /**
     * The two keys differ in case, lowercase for the update flag and uppercase for preselected.
     * Readers must use exactly these strings.
     */
    public static Bundle createArgs(boolean isUpdate, boolean isPreselected) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_update", isUpdate);
        bundle.putBoolean("KEY_IS_PRESELECTED", isPreselected);
        return bundle;
    }
}
