/*
 * Asks whether to resume a partly watched media item or to play it from the start, using the
 * leanback guided-step screen. The media comes from the "arg_media" argument; without it the host
 * activity is finished in onCreate. Choosing an action tracks the choice, hands the media and
 * start position to PlayerManager, opens the playback activity and finishes the current one.
 */
package org.pritetix.leanback.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import timber.log.Timber;

import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.leanback.activity.PlaybackActivity;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player.PlayerManager;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ResumeWatchFragment extends GuidedStepSupportFragment {

    private Media media;

    /**
     * checkSetId(0) is the leanback value for no check set, so actions show as plain buttons
     * without check marks.
     */
    private void addAction(List<GuidedAction> actions, long id, String label) {
        actions.add(
                new GuidedAction.Builder(requireActivity().getBaseContext())
                        .id(id)
                        .title(label)
                        .checkSetId(0)
                        .build());
    }

    public static ResumeWatchFragment newInstance(Bundle args) {
        ResumeWatchFragment fragment = new ResumeWatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Action ids 1 and 2 are the values checked in onGuidedActionClicked.
        addAction(actions, 1, getString(R.string.tv_continue_watching_resume));
        addAction(actions, 2, getString(R.string.tv_continue_watching_from_beginning));
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Guards the case where onCreate found no media and finish is still pending; the guidance
        // is shown with empty text.
        if (media == null) {
            return new GuidanceStylist.Guidance("", "", "", null);
        }
        return new GuidanceStylist.Guidance(media.getTitle(), media.getIntroduction(), "", null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action != null) {
            if (action.getId() == 1) {
                AnalyticsHelper.trackResumeWatch(media);
                // Resume starts at the saved progress as returned by
                // getProgressInMillsWithLimitBeforeEnd, while id 2 below starts at 0.
                PlayerManager.getInstance().playWatchlist(media, media.getProgressInMillsWithLimitBeforeEnd());
            } else if (action.getId() == 2) {
                AnalyticsHelper.trackRestartWatch(media);
                PlayerManager.getInstance().playWatchlist(media, 0);
            }
            // Playback is opened after the media is handed to PlayerManager, and the host activity
            // is finished so back does not return to this choice.
            Intent intent = new Intent(requireActivity(), PlaybackActivity.class);
            startActivity(intent);
            requireActivity().finish();
        } else {
            // With no action, the step is popped from the back stack instead of starting playback.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Both a null bundle and a bundle lacking "arg_media" lead to finishing the host activity.
        if (args != null && args.containsKey("arg_media")) {
            media = args.getParcelable("arg_media");
        } else {
            Timber.i("There is no media supplied to decide its watch state");
            requireActivity().finish();
        }
    }
}
