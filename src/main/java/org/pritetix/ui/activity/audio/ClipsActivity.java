/*
 * Hosts a single clips list fragment under the audio navigation entry and reports a clips view to
 * tracking each time it resumes.
 */
package org.pritetix.ui.activity.audio;

import android.content.Context;
import android.content.Intent;

import org.pritetix.app.NavigationFactory;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.audio.ClipsFragment;
import org.pritetix.util.TrackingUtils;

public class ClipsActivity extends SimpleFragmentActivity<ClipsFragment> {

    public static final Intent INTENT_CLIPS(Context context) {
        return new Intent(context, ClipsActivity.class);
    }

    @Override
    protected ClipsFragment newFragment() {
        return ClipsFragment.newInstance();
    }

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_AUDIO;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including a return from another screen, so the tracking call fires
        // each time.
        super.onResume();
        TrackingUtils.audioClips();
    }
}
