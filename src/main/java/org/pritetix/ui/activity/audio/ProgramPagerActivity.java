/*
 * Shows programs from the content provider one per page in a ViewPager, either the programs of one
 * day or the favorites list. The two intent factories set the mode, the day and the starting
 * position. onCreate builds the pager and title fragment and starts a cursor loader; each load
 * replaces the adapter's list and applies the remembered position again. The shared mPosition
 * changes on page selection, is saved across recreation, and picks mSelectedProgram, which sets
 * the share menu's enabled state and icon.
 */
package org.pritetix.ui.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.AdvancedPageTitleFragment;
import org.pritetix.ui.fragment.audio.ProgramFragment;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.DateUtil;
import org.pritetix.util.TrackingUtils;

/**
 * Activity poskytuje strankovanie medzi relacami pre dany datum alebo oblubene relacie. Programy su separovane po datumoch.
 */
public class ProgramPagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;
    private static final String EXTRA_DATE = "date";
    private static final String EXTRA_FAVORITES = "favorites";
    /**
     * Also used as the saved-state key for the current page in onSaveInstanceState.
     */
    private static final String EXTRA_POSITION = "position";

    private static final String TAG = "ProgramActivity";

    /**
     * time may be any instant within the day, because onCreateLoader cuts it to the start of its
     * day before building the query URI; position indexes that day's list ordered by time_from.
     */
    public static Intent INTENT_DATE(Context ctx, long time, int position) {
        Intent intent = new Intent(ctx, ProgramPagerActivity.class);
        intent.putExtra(EXTRA_DATE, time);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FAVORITES, false);

        return intent;
    }

    /**
     * No date extra is set, so mProgramForDate reads 0 in onCreate, which is unused by the
     * favorites query; position indexes the list ordered by _id descending.
     */
    public static Intent INTENT_FAVORITES(Context ctx, int position) {
        Intent intent = new Intent(ctx, ProgramPagerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FAVORITES, true);

        return intent;
    }

    @Override
    protected int getNavigationId() {
        // This reads the same key as EXTRA_FAVORITES.
        return getIntent().getBooleanExtra("favorites", false) ? NavigationFactory.NAV_FAVORITES : NavigationFactory.NAV_AUDIO;
    }

    @Override
    protected void onUpAction() {
        // Up simply closes this activity.
        finish();
    }

    private ViewPager mPager;
    private ProgramAdapter mAdapter;
    /**
     * Index of the shown page: taken from the intent or saved state, updated in onPageSelected,
     * and reset to 0 when a loaded list has no such index.
     */
    private int mPosition;
    private long mProgramForDate;
    private boolean mFavorites;
    private AdvancedPageTitleFragment mTitleFragment;

    private DateFormat mDateFormat;

    private Contract.Program mSelectedProgram;

    private MenuItem mShareMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFavorites = getIntent().getBooleanExtra(EXTRA_FAVORITES, false);
        mProgramForDate = getIntent().getLongExtra(EXTRA_DATE, 0);

        setContentView(R.layout.pager_title_advanced);

        mDateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new ProgramAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // The adapter also listens to page changes so it can forward scrolling to the title
        // fragment and track the selected program.
        mPager.setOnPageChangeListener(mAdapter);

        mTitleFragment = (AdvancedPageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pageTitle);
        // The title fragment gets its heading from the adapter's getTitle.
        mTitleFragment.setPageInfoProvider(mAdapter);

        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(EXTRA_POSITION, 0);
            // After recreation the loader is restarted so the list is queried again; a first start
            // uses initLoader instead.
            getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }
        else {
            mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
            getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        }

        // While the list is still empty this finds no page and returns false; onLoadFinished sets
        // the page again once programs arrive.
        setPage(mPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TrackingUtils.audioPrograms();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets a recreated activity reopen the same page after its list reloads.
        outState.putInt(EXTRA_POSITION, mPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_program, menu);
        mShareMenu = menu.findItem(R.id.menu_share);
        // The menu may be built after the load has finished, so the current share state is applied
        // here too; before this point mShareMenu is null and updateShareMenu changes nothing.
        updateShareMenu(mSelectedProgram);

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
     * Returns true even with no selected program, so the click always counts as handled.
     */
    private boolean onShareSelected(MenuItem item) {
        if (mSelectedProgram != null) {
            TrackingUtils.programSharred(mSelectedProgram.programId, mSelectedProgram.title);

            SharePopupMenu menu = new SharePopupMenu(this, true, IntentUtil.SHARE_PROGRAM(mSelectedProgram));
            // The popup is anchored to the share item's view; when that view can't be found the
            // popup is dismissed instead of shown.
            View menuItemView = findViewById(R.id.menu_share);
            if (menuItemView != null) {
                menu.getPopupMenu().setAnchorView(menuItemView);
                menu.getPopupMenu().show();
            }
            else {
                menu.getPopupMenu().dismiss();
            }
        }


        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader;

        if (mFavorites) {
            // Favorites come newest row id first.
            loader = new CursorLoader(this, Contract.Programs.CONTENT_URI_FAVORITES, null, null, null, "_id DESC");
        }
        else {
            // Every time within one day maps to the same start of day, so the query covers one
            // calendar day, sorted by start time.
            long programForDate = DateUtil.startOfDate(mProgramForDate);

            loader = new CursorLoader(this, Contract.Programs.buildProgramsForDateUri(programForDate),
                    null,
                    null,
                    null,
                    "time_from");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<Contract.Program> programList = new ArrayList<Contract.Program>();

        // Starting from the cursor's initial position, moveToNext visits each row once; an empty
        // cursor gives an empty list.
        while (cursor.moveToNext()) {
            Contract.Program program = Contract.ProgramHelper.fromCursor(cursor);
            programList.add(program);

        }

        mAdapter.changePrograms(programList);

        // Example: reopening at saved position 7 when the day now has 5 programs makes setPage(7)
        // fail, so mPosition becomes 0.
        if (!setPage(mPosition)) {
            mPosition = 0;
        }

        // Share state follows the program at the current position, or none for an empty list.
        mSelectedProgram = mAdapter.getProgram(mPosition);
        updateShareMenu(mSelectedProgram);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Dropping to an empty list leaves the pager with no pages while the loader has no data.
        mAdapter.changePrograms(Collections.<Contract.Program>emptyList());
    }

    /**
     * Nastavi aktualny program podla zadanej pozicie v adapteri.
     */
    private boolean setPage(int position) {
        // Returns whether the position was in range; out of range, the pager and title are left as
        // they are.
        boolean result = false;

        if (mAdapter.positionExists(position)) {
            // false jumps straight to the page without a scroll animation.
            mPager.setCurrentItem(position, false);
            mTitleFragment.setCurrentPosition(position);
            result = true;
        }

        return result;
    }

    private void updateShareMenu(Contract.Program program) {
        // Sharing needs both a program and its url; otherwise the item is disabled and given a
        // transparent icon.
        boolean visible = program != null && program.url != null;

        if (mShareMenu != null) {
            mShareMenu.setEnabled(visible);
            mShareMenu.setIcon(visible ? R.drawable.ic_menu_share : R.drawable.transparent_shape);
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's mPosition, mSelectedProgram,
     * mFavorites and mTitleFragment directly.
     */
    class ProgramAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, PageInfoProvider {

        public ProgramAdapter(FragmentManager fm) {
            super(fm);
        }

        private List<Contract.Program> mProgramList = new ArrayList<Contract.Program>();

        public void changePrograms(List<Contract.Program> programs) {
            // The given list is kept by reference; notifyDataSetChanged makes the pager ask
            // getItemPosition for each existing page.
            mProgramList = programs;
            notifyDataSetChanged();
        }

        public boolean positionExists(int position) {
            return position >= 0 && position < getCount();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll callbacks go to the title fragment so its heading can follow the pager.
            mTitleFragment.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTitleFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
            // mAdapter is this same adapter, so getProgram returns null for a position outside the
            // list.
            mSelectedProgram = mAdapter.getProgram(mPosition);

            if (mSelectedProgram != null) {
                TrackingUtils.programDetail(mSelectedProgram.programId, mSelectedProgram.title);
            }

            updateShareMenu(mSelectedProgram);

            mTitleFragment.onPageSelected(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty on purpose for the pager; the visible heading comes from getTitle through
            // PageInfoProvider.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Contract.Program item = getProgram(position);

            if (item != null) {
                // Favorites pages use their own fragment factory; a null item yields no fragment.
                fragment = mFavorites ? ProgramFragment.newInstanceFavorite(item) : ProgramFragment.newInstance(item);
            }

            return fragment;
        }

        public Contract.Program getProgram(int position) {
            // null outside 0 to count minus 1, which lets onLoadFinished and onPageSelected cope
            // with an empty list.
            return positionExists(position) ? mProgramList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mProgramList.size();
        }

        /**
         * Every page is placed again after changePrograms; its item id, the program's row id, keeps
         * the page of a program that stays and gives a new page to one that came in.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            return mProgramList.get(position).id;
        }

        @Override
        public String getTitle() {
            // Favorites use a fixed label; a day page shows mProgramForDate as given in the
            // intent, in medium date format.
            return mFavorites ? getString(R.string.lbl_programs) : mDateFormat.format(new Date(mProgramForDate));
        }
    }
}
