/*
 * Shows the multimedia list as one MultimediaFragment under the multimedia navigation entry. It
 * sends a tracking event every time the screen resumes and passes context-menu dialog events to
 * the hosted fragment.
 */
package org.pritetix.ui.activity.multimedia;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.view.Menu;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.ui.activity.SimpleFragmentActivity;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.multimedia.MultimediaFragment;
import org.pritetix.util.TrackingUtils;

/**
 * Activity with {@link MultimediaFragment} (normal mode)
 * 
 * @see MultimediaFragment
 */
public class MultimediaListActivity extends SimpleFragmentActivity<MultimediaFragment> implements
        ContextMenuDialog.ContextMenuHolder {

    public static Intent INTENT_MULTIMEDIA(Context context) {
        return new Intent(context, MultimediaListActivity.class);
    }

    /**
     * Builds the same extra-less intent as INTENT_MULTIMEDIA, so both open an identical screen.
     */
    public static Intent INTENT_MULTIMEDIA_TOP(Context context) {
        return new Intent(context, MultimediaListActivity.class);
    }

    // Overridden methods

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_MULTIMEDIA;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, not only on first creation, so each visit
        // is counted.
        TrackingUtils.multimediaList();
    }

    @Override
    protected MultimediaFragment newFragment() {
        return MultimediaFragment.newInstanceNormal();
    }

    

    @Override
    protected String getActionbarTitle() {
        // The action bar title is left empty.
        return "";
    }

    @Override
    public ContextMenuDialog.ContextMenuListener getContextMenuListener() {
        // The hosted fragment is returned directly as the listener. This compiles only because
        // MultimediaFragment is a ContextMenuListener.
        return getFragment();
    }
}
