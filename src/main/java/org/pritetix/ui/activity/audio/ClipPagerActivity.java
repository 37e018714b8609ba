/*
 * Pages through clips loaded by a cursor loader, either all clips newest first by time_from or
 * favorites by descending _ID, as the launch intent chooses. The load callback turns the cursor
 * into a list, hands it to the state pager adapter and reapplies the remembered position. The
 * adapter reports page changes back to the activity, which keeps the selected clip for sharing and
 * tracking. The start position comes from the intent on first launch and from saved state after
 * recreation, where the loader is restarted rather than reused.
 */
package org.pritetix.ui.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.AdvancedPageTitleFragment;
import org.pritetix.ui.fragment.audio.ClipFragment;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.TrackingUtils;

public class ClipPagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "ClipActivity";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_FAVORITES = "favorites";
    private static final int LOADER_ID = 1;

    private boolean mFavorites;

    private ViewPager mPager;
    private int mPosition;
    private ClipAdapter mAdapter;
    /**
     * Clip on the current page, set after loading and on each page change; while it is null the
     * share action does nothing.
     */
    private Contract.Clip mSelectedClip;
    private AdvancedPageTitleFragment mTitleFragment;

    private static final boolean LOGD = false;

    public static Intent INTENT_VIEW(Context context, int position) {
        Intent intent = new Intent(context, ClipPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FAVORITES, false);
        return intent;
    }

    public static Intent INTENT_FAVORITES(Context context, int position) {
        Intent intent = new Intent(context, ClipPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FAVORITES, true);
        return intent;
    }

    @Override
    protected int getNavigationId() {
        // Reads the intent directly instead of mFavorites, so the result does not depend on
        // onCreate having run.
        return getIntent().getBooleanExtra(EXTRA_FAVORITES, false) ? NavigationFactory.NAV_FAVORITES : NavigationFactory.NAV_AUDIO;
    }

    @Override
    protected void onUpAction() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFavorites = getIntent().getBooleanExtra(EXTRA_FAVORITES, false);

        setContentView(R.layout.pager_title_advanced);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new ClipAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mAdapter);

        mTitleFragment = (AdvancedPageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pageTitle);
        mTitleFragment.setPageInfoProvider(mAdapter);

        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(EXTRA_POSITION, 0);
            // After recreation the loader is restarted so the query runs again, while on first
            // launch initLoader reuses an existing loader if one is present.
            getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        } else {
            mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
            getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        }

        // Takes effect only if the adapter already holds that many clips; otherwise onLoadFinished
        // applies mPosition once data arrives.
        setPage(mPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingUtils.audioPrograms();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_POSITION, mPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_program, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.menu_share:
                result = onShareSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The popup is anchored to the share item's view; when that view is not found the popup is
     * dismissed rather than shown. Returns true in every case so the menu event counts as handled.
     */
    private boolean onShareSelected(MenuItem item) {
        if (mSelectedClip != null) {
            TrackingUtils.clipSharred(mSelectedClip.clipId, mSelectedClip.title);
            final SharePopupMenu shareMenu = new SharePopupMenu(this, true, IntentUtil.SHARE_CLIP(mSelectedClip));
            View anchor = findViewById(R.id.menu_share);
            if (anchor != null) {
                shareMenu.getPopupMenu().setAnchorView(anchor);
                shareMenu.getPopupMenu().show();
            } else {
                shareMenu.getPopupMenu().dismiss();
            }
        }
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Favorites are ordered newest-added first by _ID, all clips by time_from descending.
        return mFavorites
                ? new CursorLoader(this, Contract.Clips.CONTENT_URI_FAVORITES, null, null, null, BaseColumns._ID + " DESC")
                : new CursorLoader(this, Contract.Clips.CONTENT_URI, null, null, null, "time_from DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<Contract.Clip> clips = new ArrayList<Contract.Clip>();
        while (cursor.moveToNext()) {
            Contract.Clip clip = Contract.ClipHelper.fromCursor(cursor);
            clips.add(clip);
        }

        if (clips.size() > 0) {
            // Falls back to the first clip when the position is out of range; for example
            // mPosition 5 with 3 clips selects clip 0.
            mSelectedClip = clips.get(mPosition >= 0 && mPosition < clips.size() ? mPosition : 0);
        }

        mAdapter.changeClips(clips);

        // An invalid position is reset to 0 so it is not saved or reused later; the pager itself
        // is not moved here.
        if (!setPage(mPosition)) {
            mPosition = 0;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears all pages when the loader is reset.
        mAdapter.changeClips(Collections.<Contract.Clip>emptyList());
    }

    private boolean setPage(int position) {
        boolean result = false;
        if (mAdapter.positionExists(position)) {
            mPager.setCurrentItem(position, false);
            mTitleFragment.setCurrentPosition(position);
            result = true;
        }
        return result;
    }

    /**
     * A state pager adapter with one page per clip, which saves and drops off-screen fragments
     * instead of keeping all of them in memory.
     */
    class ClipAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, PageInfoProvider {
        private List<Contract.Clip> mClipList = new ArrayList<Contract.Clip>();

        public ClipAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void changeClips(List<Contract.Clip> clips) {
            // Keeps the given list itself and triggers a full page refresh through
            // getItemPosition.
            this.mClipList = clips;
            notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mTitleFragment.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTitleFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;

            // Reads through the activity's adapter field, which is this same instance.
            mSelectedClip = mAdapter.getClip(mPosition);

            if (mSelectedClip != null) {
                TrackingUtils.clipDetail(mSelectedClip.clipId, mSelectedClip.title);
            }
            mTitleFragment.onPageSelected(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles of their own; the title fragment uses getTitle for the heading
            // instead.
            return "";
        }

        public Contract.Clip getClip(int position) {
            return positionExists(position) ? mClipList.get(position) : null;
        }

        @Override
        public Fragment getItem(int position) {
            Contract.Clip clip = getClip(position);
            // Favorites open the favorite variant of the clip fragment; an out-of-range position
            // yields null.
            return (clip != null) ? (mFavorites ? ClipFragment.newInstanceFavorite(clip) : ClipFragment.newInstance(clip)) : null;
        }

        @Override
        public int getCount() {
            return mClipList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so
            // pages show the new list even when the count is unchanged.
            return POSITION_NONE;
        }

        public boolean positionExists(int position) {
            return position >= 0 && position < getCount();
        }

        @Override
        public String getTitle() {
            return getString(R.string.lbl_clips);
        }
    }

}
