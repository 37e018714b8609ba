/*
 * Shows a swipeable set of audio pages chosen from the service configuration: programs for today,
 * clips and a news cast, each present only when its configuration flag is true. The nested adapter
 * builds the titles and a position-to-page-kind map once, creates fragments on demand and tracks
 * the live ones that support context menus. It also forwards pager scroll events to the title
 * fragment. The selected position lives in the activity, survives recreation, and picks which
 * page's fragment answers context menu requests.
 */
package org.pritetix.ui.activity.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.ui.ContextMenuFragment;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.SimplePageTitleFragment;
import org.pritetix.ui.fragment.audio.ClipsFragment;
import org.pritetix.ui.fragment.audio.NewsCastFragment;
import org.pritetix.ui.fragment.audio.ProgramsForDayFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;

public class AudioListPagerActivity extends BaseActivity implements ContextMenuDialog.ContextMenuHolder {
    private static final String TAG = AudioListPagerActivity.class.getSimpleName();
    private static final String STATE_SELECTED_POSITION = "position";

    private boolean mHasAudioClips;
    private boolean mHasAudioPrograms;
    private boolean mHasNewsCast;

    /**
     * These are page kinds, not positions; mIndexes maps each pager position to one of them, so
     * with programs disabled position 0 maps to FRAGMENT_CLIPS.
     */
    private static final int FRAGMENT_PROGRAMS = 0;
    private static final int FRAGMENT_CLIPS = 1;
    private static final int FRAGMENT_NEWSCAST = 2;

    private ViewPager mPager;
    private AudioAdapter mAdapter;
    private SimplePageTitleFragment mTitleFragment;
    /**
     * Updated by onPageSelected and saved in onSaveInstanceState; starts at 0 on a fresh launch.
     */
    private int mPosition = 0;

    public static Intent INTENT_AUDIO(Context context) {
        return new Intent(context, AudioListPagerActivity.class);
    }

    @Override
    protected void onUpAction() {
        finish();
    }

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_AUDIO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three flags must be set before the adapter is constructed, because only its
        // constructor reads them to decide the page set.
        Cfg cfg = AppUtil.getCfg(this);
        mHasAudioClips = cfg.serviceHasAudioClips();
        mHasAudioPrograms = cfg.serviceHasAudioPrograms();
        mHasNewsCast = cfg.serviceHasNewsCast();

        setContentView(R.layout.pager_title_simple);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new AudioAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mAdapter);

        // The title fragment comes from the inflated layout, so this lookup must follow
        // setContentView; it asks the adapter for page titles and counts.
        mTitleFragment = (SimplePageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pageTitle);
        mTitleFragment.setPageInfoProvider(mAdapter);

        // hide title when there is only one page
        if (mAdapter.getCount() == 1) {
            getSupportFragmentManager().beginTransaction().hide(mTitleFragment).commit();
        }

        // restore state if needed
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // setPage ignores a position outside 0 to count minus 1, leaving the pager on its first
        // page.
        setPage(mPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Serves as pager adapter, page change listener and title provider at once, so one object
     * keeps fragments, titles and selection in step.
     */
    class AudioAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, PageInfoProvider {
        /**
         * Holds only the fragments the pager currently has, keyed by position: filled in
         * instantiateItem and emptied in destroyItem.
         */
        private SparseArray<ContextMenuFragment> mFragments = new SparseArray<ContextMenuFragment>();
        private List<String> mTitles = new ArrayList<String>();
        private SparseIntArray mIndexes = new SparseIntArray();

        public AudioAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // i counts the pages added so far; for example, with programs off and the other two
            // on, the titles are clips and news cast and mIndexes is {0: FRAGMENT_CLIPS, 1:
            // FRAGMENT_NEWSCAST}.
            int i = 0;
            if (mHasAudioPrograms) {
                mTitles.add(getString(R.string.lbl_programs));
                mIndexes.put(i++, FRAGMENT_PROGRAMS);
            }
            if (mHasAudioClips) {
                mTitles.add(getString(R.string.lbl_clips));
                mIndexes.put(i++, FRAGMENT_CLIPS);
            }
            if (mHasNewsCast) {
                mTitles.add(getString(R.string.lbl_news_cast));
                mIndexes.put(i++, FRAGMENT_NEWSCAST);
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result;
            // SparseIntArray.get returns 0 for an absent key, which equals FRAGMENT_PROGRAMS;
            // every position below getCount has an entry from the constructor.
            switch (mIndexes.get(position)) {
                case FRAGMENT_PROGRAMS:
                    // The programs page is built for the current time, so it opens on today's
                    // date.
                    result = ProgramsForDayFragment.newInstance(System.currentTimeMillis());
                    break;
                case FRAGMENT_CLIPS:
                    result = ClipsFragment.newInstance();
                    break;
                case FRAGMENT_NEWSCAST:
                    result = NewsCastFragment.newInstance();
                    break;
                default:
                    result = null;
            }
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored by the fragment manager without
            // calling getItem, so capturing it here also records restored fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof ContextMenuFragment) {
                mFragments.put(position, (ContextMenuFragment) fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mFragments.delete(position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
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
            // The pager keeps neighbouring pages alive, so their action modes and context menu
            // state are ended when they leave view; positions out of range just yield null from
            // the sparse array.
            finishFragmentActionModeAndContextMenu(position + 1);
            finishFragmentActionModeAndContextMenu(position - 1);
            mTitleFragment.onPageSelected(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns null for any position outside the title list.
            return (position >= 0 && position < mTitles.size()) ? mTitles.get(position) : null;
        }

        private void finishFragmentActionModeAndContextMenu(int position) {
            ContextMenuFragment fragment = mFragments.get(position);
            if (fragment != null) {
                fragment.finishActionMode();
                fragment.clearContextMenuCreated();
            }
        }

        /**
         * Yields null when the page at that position is not live or is not a context menu
         * listener.
         */
        private ContextMenuDialog.ContextMenuListener getContextListener(int position) {
            ContextMenuFragment fragment = mFragments.get(position);
            return fragment instanceof ContextMenuDialog.ContextMenuListener
                    ? (ContextMenuDialog.ContextMenuListener) fragment : null;
        }

        @Override
        public String getTitle() {
            return "";
        }
    }

    /**
     * Moves without animation and syncs the title fragment; returns false and changes nothing for
     * an out-of-range position.
     */
    private boolean setPage(int position) {
        boolean result = false;
        if (position >= 0 && position < mAdapter.getCount()) {
            mPager.setCurrentItem(position, false);
            mTitleFragment.setCurrentPosition(position);
            result = true;
        }
        return result;
    }

    @Override
    public ContextMenuDialog.ContextMenuListener getContextMenuListener() {
        // Routes context menu events to the fragment on the currently selected page.
        return mAdapter.getContextListener(mPosition);
    }
}
