/*
 * Puts the action bar into list navigation mode with one entry per label from the navigation
 * factory, and starts the matching activity when the user picks an entry other than the current
 * screen's.
 */
package org.pritetix.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public class TopNavigation {

    public static void init(ActionBar ab, int actualPosition) {
        ArrayAdapter<String> navigationAdapter = new ArrayAdapter<String>(ab.getThemedContext(),
                R.layout.navigation_selected,
                android.R.id.text1,
                AppUtil.getNavigationFactory(ab.getThemedContext()).getNavigationLabels());
        navigationAdapter.setDropDownViewResource(R.layout.navigation_dropdown);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        NavigationCallback navCallback = new NavigationCallback(ab.getThemedContext(), actualPosition);
        ab.setListNavigationCallbacks(navigationAdapter, navCallback);
        ab.setSelectedNavigationItem(actualPosition);
    }

    private static class NavigationCallback implements ActionBar.OnNavigationListener {

        private Context mContext;
        private int mActualLocation;

        NavigationCallback(Context ctx, int actualLocation) {
            mContext = ctx;
            mActualLocation = actualLocation;
        }

        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            // Picking the current screen's own entry, as the selection made in init does, starts
            // nothing; with actualPosition 2, picking 0 starts navigateIntent(0) and picking 2
            // does nothing.
            if (mActualLocation != itemPosition) {
                Intent intent = AppUtil.getNavigationFactory(mContext).navigateIntent(itemPosition);
                mContext.startActivity(intent);
            }
            // Returns true for every position, marking the event handled even when no activity
            // starts.
            return true;
        }
    }
}
