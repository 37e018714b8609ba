package org.pritetix.leanback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.widget.u;
import androidx.leanback.widget.v;

import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.LeanbackActivity;
import org.pritetix.leanback.utils.DataRowBuilder;
import org.pritetix.player.PlayerManager;
import org.pritetix.viewmodel.RegionSelectionViewModel;
import org.pritetix.ui.item.RegionItemViewModel;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.ViewModelUtils;

/**
 * Lets the user pick a primary service (region). Picking one always stops playback and restarts
 * into the leanback home.
 */
public class RegionSelectionFragment extends androidx.leanback.app.f_2 {

    private RegionSelectionViewModel viewModel;

    private RegionSelectionViewModel createViewModel() {
        return new RegionSelectionViewModel(getArguments());
    }

    public static RegionSelectionFragment newInstance(boolean isUpdate) {
        Bundle args = createArgs(isUpdate);
        RegionSelectionFragment fragment = new RegionSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void restartToLeanback() {
        AppPreferences.setFirstLaunchFinished(true);
        startActivity(new Intent(requireContext(), LeanbackActivity.class).addFlags
                (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        requireActivity().finish();
    }

    /**
     * RESULT_OK is set only for an update, so the caller can tell a change from a first-time pick.
     * Otherwise the result stays unset.
     */
    private void onRegionChanged(boolean isUpdate) {
        if (isUpdate) {
            requireActivity().setResult(Activity.RESULT_OK);
        }
        // Playback stops before the restart, so nothing from the old region keeps playing.
        PlayerManager.getInstance().stop();
        restartToLeanback();
    }

    private void addRegionAction(List<v> actions, RegionItemViewModel item) {
        actions.add(new DataRowBuilder(requireActivity().getBaseContext())
                .setModel(item)
                .e(item.service.get().getId())
                .g(item.title.get()).d(item.description.get())
                .b(11).c(item.checked.get()).h());
    }

    public static Bundle createArgs(boolean isUpdate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_update", isUpdate);
        return bundle;
    }

    @Override
    public void Z1(List<v> actions, Bundle savedInstanceState) {
        // Items whose service is null are skipped; the action index counts only rows actually
        // added.
        for (RegionItemViewModel item : viewModel.items) {
            if (item.service.get() != null) {
                addRegionAction(actions, item);
            }
        }
    }

    @Override
    public u.a_2 e2(Bundle savedInstanceState) {
        String title = getString(R.string.select_primary_service_title);
        String description = getString(R.string.select_primary_service_description);
        String breadcrumb = "";
        Drawable iconDrawable = b.h.h.e.f_2.b(getResources(),
                R.drawable.tv_ic_select_primary_region, requireContext().getTheme());
        return new u.a_2(title, description,
                breadcrumb, iconDrawable);
    }


    @Override
    public void g2(v action) {
        if (action != null) {
            viewModel.bindItem(action);
        } else {
            requireActivity().w().H0();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewModel = ViewModelUtils.obtainViewModel(this,
                                    RegionSelectionViewModel.class,
                                    this::createViewModel);
        viewModel.continueEvent.e(this, isUpdate -> onRegionChanged((boolean) isUpdate));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same as the language screen: the first action for which C() holds is passed to v2, else
        // nothing.
        int index = 0;
        for (v action : this.N1()) {
            if (action.C()) {
                v2(index);
                return;
            }
            index++;
        }
    }

}
