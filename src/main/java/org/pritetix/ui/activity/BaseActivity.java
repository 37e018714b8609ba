/*
 * Common activity base that sets up the action bar from overridable hooks, wires in the audio
 * player helper, and opens and closes a tracking session in onStart and onStop. Subclasses change
 * behaviour by overriding the show methods, getNavigationId, getBackIntent and getActionbarTitle.
 * With the navigation list on, the title is hidden and the dropdown takes its place; otherwise the
 * title comes from getActionbarTitle.
 */
package org.pritetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import org.pritetix.app.AppUtil;
import org.pritetix.ui.PlayerActivityHelper;
import org.pritetix.ui.TopNavigation;
import org.pritetix.util.TrackingUtils;

public class BaseActivity extends SherlockFragmentActivity {

    public static final boolean LOGD = false;

    public static final int PAGE_INDICATOR_TITLE_LENGTH = 18;
    public static final String ELLIPSIS = "…";

    private PlayerActivityHelper mPlayerHelper;
    /**
     * Stays -1 unless the navigation list is shown; then it holds the factory position for
     * getNavigationId.
     */
    public int mNavigationListPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // progress window feature, requested through ActionBarSherlock
        if (showProgress())
            requestWindowFeature(2L);

        ActionBar ab = getSupportActionBar();
        // When showHome is false nothing is called, so home-as-up keeps the action bar default.
        if (showHome())
            ab.setDisplayHomeAsUpEnabled(showHome());
        if (showNavigationList()) {
            mNavigationListPosition = AppUtil.getNavigationFactory(this).getPosition(getNavigationId());
            TopNavigation.init(ab, mNavigationListPosition);
            ab.setDisplayShowTitleEnabled(false);
        } else {
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(getActionbarTitle());
        }

        if (showAudioPlayer()) {
            mPlayerHelper = new PlayerActivityHelper() {
                @Override
                public FragmentManager getFragmentManager() {
                    return getSupportFragmentManager();
                }
            };
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showNavigationList()) {
            // Reselects this screen's entry each time the activity becomes visible, since picking
            // another entry starts a new activity but leaves this bar showing that choice.
            getSupportActionBar().setSelectedNavigationItem(mNavigationListPosition);
        }

        TrackingUtils.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper exists only if showAudioPlayer returned true in onCreate, hence the null
        // checks here and in onPause.
        if (mPlayerHelper != null) {
            mPlayerHelper.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerHelper != null) {
            mPlayerHelper.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingUtils.onEndSession(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpAction();
        }
        // The up action runs first, and super still decides the return value, so the home press is
        // passed on too.
        return super.onOptionsItemSelected(item);
    }

    protected boolean showHome() {
        return true;
    }

    protected boolean showProgress() {
        return false;
    }

    protected boolean showNavigationList() {
        return true;
    }

    protected int getNavigationId() {
        return -1;
    }

    protected Intent getBackIntent() {
        return HomeActivity.INTENT_HOME(this);
    }

    protected void onUpAction() {
        startActivity(getBackIntent());
    }

    protected String getActionbarTitle() {
        return getTitle().toString();
    }

    protected boolean showAudioPlayer() {
        return true;
    }
}
