/*
 * Main TV entry activity. On each creation it schedules a one-off NewsCast check job, and on first
 * creation it shows the main menu with the intent extras. Search requests open the search screen.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import org.pritetix.frd.R;
import org.pritetix.leanback.fragment.MainMenuFragment;
import org.pritetix.newscast.job.NewsCastCheckJob;

public class LeanbackActivity extends BaseLeanbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);

        // Runs on every onCreate, including recreation after a configuration change, unlike the
        // fragment setup below.
        NewsCastCheckJob.buildOneOffRequest().schedule();

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.tv_frame_content, MainMenuFragment.newInstance(getIntent().getExtras()));
            ft.commit();
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(SimpleFragmentActivity.createSearchIntent(this));
        // Returning true reports that the search request was handled here.
        return true;
    }
}
