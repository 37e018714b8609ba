/*
 * Switches one container between a categories list fragment and a categories edit fragment, with
 * mViewMode kept across recreation through saved state. Both fragments are looked up by tag, so
 * ones restored by the fragment manager are reused. Each display method removes the other mode's
 * fragment and adds its own only if it is missing. It also registers the activity as the
 * fragment's listener each time, so the edit and cancel callbacks flip between the two. Back in
 * edit mode returns to the list instead of leaving the screen.
 */
package org.pritetix.ui.activity.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.article.CategoriesEditFragment;
import org.pritetix.ui.fragment.article.CategoriesFragment;
import org.pritetix.util.TrackingUtils;

/**
 * Shows topics (categories) list in either view or edit mode
 */
public class CategoryListActivity extends BaseActivity implements CategoriesFragment.OnEditCategoriesListener,
        CategoriesEditFragment.OnCancelEditCategoriesListener {

    /**
     * Starts true so a fresh launch shows the list; onCreate overwrites it from saved state after
     * recreation.
     */
    private boolean mViewMode = true;

    private static final String STATE_VIEW_MODE = "CategoriesActivity.viewMode";

    private static final String FRAGMENT_VIEW = "view";
    private static final String FRAGMENT_EDIT = "edit";

    /**
     * Create an intent to show Topics screen.
     *
     * @return Intent to start Topics Activity.
     */
    public static Intent INTENT_CATEGORIES(Context context) {
        return new Intent(context, CategoryListActivity.class);
    }

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_CATEGORIES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fragment);
        if (savedInstanceState != null) {
            mViewMode = savedInstanceState.getBoolean(STATE_VIEW_MODE);
        }

        // The chosen display method finds any fragment the manager has already restored and reuses
        // it rather than adding a duplicate.
        if (mViewMode) {
            displayViewFragment();
        } else {
            displayEditFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a list view on every resume, not just on first creation.
        TrackingUtils.zoneList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_VIEW_MODE, mViewMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEditCategories() {
        displayEditFragment();
    }

    @Override
    public void onCancelEditCategories() {
        displayViewFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back is consumed to return to the list; in view mode it falls through to
        // default handling.
        if (!mViewMode && (keyCode == KeyEvent.KEYCODE_BACK)) {
            displayViewFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void displayViewFragment() {
        // Set first so a state save after this call records view mode even though the commit below
        // runs asynchronously.
        mViewMode = true;

        // retrieve or create the fragments
        CategoriesFragment viewFragment = (CategoriesFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_VIEW);
        CategoriesEditFragment editFragment = (CategoriesEditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_EDIT);

        // check if not already displayed
        if (editFragment != null || viewFragment == null) {
            // create transaction and optionally create fragment if is does not exist yet
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (editFragment != null) ft.remove(editFragment);
            if (viewFragment == null) {
                viewFragment = CategoriesFragment.newInstance();
                ft.add(R.id.a_fragment_main, viewFragment, FRAGMENT_VIEW);
            }

            // The commit is applied later, but the fragment object is already in hand, so its
            // listener is set at once below. The listener is set even for an already-shown
            // fragment.
            ft.commit();
        }

        // in both cases add the listener
        viewFragment.setOnEditCategoriesListener(this);
    }

    protected void displayEditFragment() {
        // Mirrors displayViewFragment: it removes the list fragment if present, adds the edit
        // fragment only if missing, and always sets the cancel listener.
        mViewMode = false;

        CategoriesEditFragment editFragment = (CategoriesEditFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_EDIT);
        CategoriesFragment viewFragment = (CategoriesFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_VIEW);

        // check if not already displayed
        if (viewFragment != null || editFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (viewFragment != null) ft.remove(viewFragment);

            if (editFragment == null) {
                editFragment = CategoriesEditFragment.newInstance();
                ft.add(R.id.a_fragment_main, editFragment, FRAGMENT_EDIT);
            }

            ft.commit();
        }

        editFragment.setOnCancelEditCategoriesListener(this);
    }
}
