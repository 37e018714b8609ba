/*
 * Lets the user browse programs day by day: a pager of 10001 pages, each a ProgramsFragment for
 * one calendar day, with today at index 5001 and every other page offset from it by whole days.
 * The selected index lives in mPosition and is saved across recreation. The adapter keeps weak
 * references to the fragments it creates, so when a page is selected its two neighbours can end
 * their action mode and context menu state.
 */
package org.pritetix.ui.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.pritetix.app.AppUtil;
import org.pritetix.app.NavigationFactory;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.audio.ProgramsFragment;
import org.pritetix.util.DateUtil;
import org.pritetix.util.TrackingUtils;

/**
 * Aktivita ktora sluzi na prehliadanie a prehravanie programov. Podporuje stranankovanie medzi dnami.
 */
public class ProgramsActivity extends BaseActivity {

    private static final String TAG = "ProgramsActivity";

    private static final String STATE_SELECTED_POSITION = "position";

    public static Intent INTENT_PROGRAMS(Context ctx) {
        return new Intent(ctx, ProgramsActivity.class);
    }

    /**
     * Pages run from 0 to 10000; with today at 5001 this gives 5001 earlier days and 4999 later
     * ones.
     */
    private static final int MAX_DAY_LEFT = 5000;
    private static final int MAX_DAY_RIGHT = 5000;
    private static final int ACTUAL_DAY_POSITION = MAX_DAY_LEFT + 1;

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_AUDIO;
    }

    private ViewPager mPager;
    private ProgramsFragmentsAdapter mAdapter;
    private int mPosition;
    /**
     * Replaced in onCreate by the start of today; every page date is derived from it, so the range
     * stays tied to the day the activity was created.
     */
    private long mActualDate = System.currentTimeMillis();

    private DateFormat mTitleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleDateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);

        setContentView(R.layout.pager_title_simple);

        mActualDate = DateUtil.startOfDate(System.currentTimeMillis());

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new ProgramsFragmentsAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mAdapter);

        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        }
        else {
            // A fresh start opens today's page.
            mPosition = ACTUAL_DAY_POSITION;
        }

        setPage(mPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TrackingUtils.audioPrograms();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The position is stored before super saves the rest of the state.
        outState.putInt(STATE_SELECTED_POSITION, mPosition);

        super.onSaveInstanceState(outState);
    }

    private boolean onNewsCastSelected() {
        TrackingUtils.audioNewsCast();

        String title = getString(R.string.lbl_news_cast);
        String url = AppUtil.getCfg(this).urlNewsCast();
        PlayInfo newCastInfo = PlayInfo.newNewsCast(title, url);

        AppUtil.getPlaybackManager(this).play(newCastInfo);
        return true;
    }

    private boolean setPage(int position) {
        boolean result = false;

        // Valid positions are 0 to 10000, the adapter's count.
        if (position >= 0 && position < mAdapter.getCount()) {
            mPager.setCurrentItem(position, false);
            result = true;
        }

        return result;
    }

    /**
     * Adapter poskytuje fragment pre container. V adapteri je definovany aj titulok, datum prisluchajuci k fragmentu
     * a take obsahuje listener pre zmenu pozicie, ktory uchovava aktualnu poziciu.
     */
    class ProgramsFragmentsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Ku kazdej pozicii definuje weak ref na fragment, ktori v tejto pozicii bol vytvoreny.
         * Pre pozicie kde neboli vytvorene su iba nulove odkazy.
         */
        Map<Integer, WeakReference<ProgramsFragment>> mFragments = new HashMap<Integer, WeakReference<ProgramsFragment>>();

        public ProgramsFragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            long date = computeDate(position);
            ProgramsFragment fragment = ProgramsFragment.newInstance(date);

            // A later fragment for the same position replaces the earlier entry; the weak
            // reference keeps this map from holding fragments the state adapter has destroyed.
            mFragments.put(position, new WeakReference<ProgramsFragment>(fragment));

            return fragment;
        }

        @Override
        public int getCount() {
            return MAX_DAY_LEFT + MAX_DAY_RIGHT + 1;
        }

        long computeDate(int position) {
            // Example: position 5000 passes an offset of -1 day to DateUtil.addDays, and 5003
            // passes +2; today's page uses mActualDate directly.
            return position == ACTUAL_DAY_POSITION ? mActualDate : DateUtil.addDays(mActualDate, position - ACTUAL_DAY_POSITION);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            long date = computeDate(position);
            return mTitleDateFormat.format(new Date(date));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;

            // Only the pages on either side are reset; at position 0 the lookup for -1 finds no
            // entry and nothing happens.
            finishFragmentActionModeAndContextMenu(position - 1);
            finishFragmentActionModeAndContextMenu(position + 1);
        }

        private void finishFragmentActionModeAndContextMenu(int position) {
            WeakReference<ProgramsFragment> reference = mFragments.get(position);
            if (reference != null) {
                ProgramsFragment fragment = reference.get();
                // The fragment may already be garbage collected, leaving an empty reference.
                if (fragment != null) {
                    fragment.finishActionMode();
                    fragment.clearContextMenuCreated();
                }
            }
        }

    }
}
