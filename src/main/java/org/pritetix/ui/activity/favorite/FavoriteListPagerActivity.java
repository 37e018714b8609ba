/*
 * Shows the user's favorites as swipeable tabs, one per content kind. Articles, videos and photo
 * galleries are always present; programs and clips appear only when the service config enables
 * them. The inner adapter builds the tab list once, creates the matching favorite-list fragment
 * for each page, keeps track of which page fragments are live, and forwards page-change events to
 * the SimplePageTitleFragment. mPosition holds the selected page. It is saved across recreation
 * and used to send delete and context-menu dialog callbacks to the fragment on that page.
 */
package org.pritetix.ui.activity.favorite;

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

import java.util.ArrayList;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.ui.ContextMenuFragment;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.BaseCursorListFragment;
import org.pritetix.ui.fragment.SimplePageTitleFragment;
import org.pritetix.ui.fragment.article.ArticlesFragment;
import org.pritetix.ui.fragment.audio.ClipsFragment;
import org.pritetix.ui.fragment.audio.ProgramsFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.fragment.multimedia.MultimediaFragment;
import org.pritetix.util.TrackingUtils;

public class FavoriteListPagerActivity extends BaseActivity implements OkCancelDialog.DeleteDialog.DeleteHolder,
        ContextMenuDialog.ContextMenuHolder {
    private static final String TAG      = FavoriteListPagerActivity.class.getSimpleName();

    /**
     * These are fragment kinds, not page positions: mIndexes maps each position to one of them.
     * With programs off and clips on, clips sits at position 3 but keeps kind 4.
     */
    private static final int    FRAGMENT_ARTICLES = 0;
    private static final int    FRAGMENT_VIDEOS   = 1;
    private static final int    FRAGMENT_PHOTOS   = 2;
    private static final int    FRAGMENT_PROGRAMS = 3;
    private static final int    FRAGMENT_CLIPS    = 4;


    private static final String EXTRA_CATEGORY_NAME = "categoryName";

    private ViewPager                  mPager;
    private FavoritesAdapter           mAdapter;

    /**
     * The selected page position. It is -1 when the launch category is not among the configured
     * favorite categories, and stays so until a page is selected.
     */
    private int                        mPosition;

    private boolean                    mHasAudioClips;
    private boolean                    mHasAudioPrograms;

    private SimplePageTitleFragment mTitleFragment;

    /**
     * Builds the launch intent. categoryName is looked up in the config's favorite category list
     * to choose the first page shown.
     */
    public static Intent INTENT_FAVORITES(Context context, String categoryName) {
        Intent intent = new Intent(context, FavoriteListPagerActivity.class);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        return intent;
    }

    // Private
    private static final String STATE_SELECTED_POSITION = "position";
    // Overridden methods

    @Override
    protected void onUpAction() {
        // Up closes this screen and returns to whatever started it.
        finish();
    }

    @Override
    protected int getNavigationId() {
        return NavigationFactory.NAV_FAVORITES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cfg cfg = AppUtil.getCfg(this);
        // Both flags must be read before the adapter is constructed below, because its constructor
        // reads them to decide whether to add the programs and clips tabs.
        mHasAudioClips = cfg.serviceHasAudioClips();
        mHasAudioPrograms = cfg.serviceHasAudioPrograms();

        setContentView(R.layout.pager_title_simple);

        mPager = (ViewPager) findViewById(R.id.viewPager);

        mAdapter = new FavoritesAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mAdapter);


        // The title fragment comes from the layout. It is given the adapter as its
        // PageInfoProvider before setPage runs, because setPage calls setCurrentPosition on it.
        mTitleFragment = (SimplePageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pageTitle);
        mTitleFragment.setPageInfoProvider(mAdapter);
        if (savedInstanceState != null) {
            // A restored position takes priority over the category in the intent.
            mPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        } else {
            String category = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
            // The category's index in the configured list is used directly as the page position.
            // An unknown or null category gives -1.
            mPosition = cfg.serviceFavoriteCategories().indexOf(category);
        }
        // setPage ignores out-of-range values such as -1, which leaves the pager on its default
        // page.
        setPage(mPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the selected page so that onCreate reopens it instead of re-reading the category
        // from the intent.
        outState.putInt(STATE_SELECTED_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public OkCancelDialog.DeleteDialog.DeleteListener getDeleteListener() {
        // Returns the fragment on the selected page. The result is null if that page has not been
        // instantiated or if its fragment is not a DeleteListener; the same holds for the
        // context-menu lookup below.
        return mAdapter.getDeleteListener(mPosition);
    }

    @Override
    public ContextMenuDialog.ContextMenuListener getContextMenuListener() {
        return mAdapter.getContextListener(mPosition);
    }

    // Helpers

    private boolean setPage(int position) {
        // The upper bound is getCount, which ranges from 3 to 5 depending on the audio flags.
        // Returns true only for a valid position, which is then applied without scroll animation.
        if (position >= 0 && position < mAdapter.getCount()) {
            mPager.setCurrentItem(position, false);
            mTitleFragment.setCurrentPosition(position);
            return true;
        }
        return false;
    }

    class FavoritesAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, PageInfoProvider {

        /**
         * Live page fragments by position. Entries are added in instantiateItem and removed in
         * destroyItem, so lookups only find fragments the pager currently holds.
         */
        private SparseArray<ContextMenuFragment> mFragments = new SparseArray<ContextMenuFragment>();
        /**
         * mTitles and mIndexes are filled in the same order, so entry i of each describes the same
         * page, and the size of mTitles is the page count.
         */
        private List<String>                     mTitles;
        private SparseIntArray                   mIndexes;
        
        public FavoritesAdapter(FragmentManager fm) {
            super(fm);

            mTitles = new ArrayList<String>();
            mIndexes = new SparseIntArray();

            int index = 0;
            mTitles.add(getString(R.string.lbl_articles));
            mIndexes.append(index++, FRAGMENT_ARTICLES);

            mTitles.add(getString(R.string.lbl_video));
            mIndexes.append(index++, FRAGMENT_VIDEOS);

            
            mTitles.add(getString(R.string.lbl_photogalleries));
            mIndexes.append(index++, FRAGMENT_PHOTOS);

            // Optional tabs are appended after the three fixed ones. For example, with only clips
            // enabled the titles are articles, video, photos, clips, and position 3 maps to
            // FRAGMENT_CLIPS.
            if (mHasAudioPrograms) {
                mTitles.add(getString(R.string.lbl_programs));
                mIndexes.append(index++, FRAGMENT_PROGRAMS);
            }
            if (mHasAudioClips) {
                mTitles.add(getString(R.string.lbl_clips));
                mIndexes.append(index++, FRAGMENT_CLIPS);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions return null instead of throwing.
            return position >= 0 && position < mTitles.size() ? mTitles.get(position) : null;
        }
        
        
        @Override
        public Fragment getItem(int position) {
            BaseCursorListFragment f = null;
            // Switches on the kind stored in mIndexes. SparseIntArray.get returns 0 for an absent
            // key, and 0 selects articles.
            switch (mIndexes.get(position)) {
                case FRAGMENT_ARTICLES:
                    f = ArticlesFragment.newFavoriteInstance();
                    break;
                case FRAGMENT_VIDEOS:
                    f = MultimediaFragment.newInstanceFavoriteVideo();
                    break;
                case FRAGMENT_PHOTOS:
                    f = MultimediaFragment.newInstanceFavoritePhoto();
                    break;
                case FRAGMENT_PROGRAMS:
                    f = ProgramsFragment.newFavoriteInstance();
                    break;
                case FRAGMENT_CLIPS:
                    f = ClipsFragment.newFavoriteInstance();
                    break;
            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast requires every page fragment to be a ContextMenuFragment. The fragment is
            // recorded for the listener and action-mode lookups.
            ContextMenuFragment fragment = (ContextMenuFragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped before the framework removes the fragment, so later lookups
            // cannot return a fragment the pager has let go.
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll events are forwarded so that the title strip follows the pager.
            mTitleFragment.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTitleFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Updated first so that later dialog callbacks go to the newly selected page.
            mPosition = position;
            // Finish Action Mode if it is launched
            finishFragmentActionModeAndContextMenu(position + 1);
            // Ends any action mode on both neighbouring pages, which stay instantiated around the
            // selected one. Positions with no live fragment, such as -1 or one past the end, are
            // skipped by the null check in the helper.
            finishFragmentActionModeAndContextMenu(position - 1);
            
            // Tracking is keyed on the raw page position. A position with no case, such as 4,
            // sends no event.
            switch(position) {
                case FRAGMENT_ARTICLES:
                    TrackingUtils.favoriteArticle();
                    break;
                case FRAGMENT_VIDEOS:
                    TrackingUtils.favoriteMultimedia();
                    break;
                case FRAGMENT_PHOTOS:
                    TrackingUtils.favoriteMultimedia();
                    break;
                case FRAGMENT_PROGRAMS:
                    TrackingUtils.favoriteAudio();
                    break;
            }
            mTitleFragment.onPageSelected(position);
        }

        private void finishFragmentActionModeAndContextMenu(int position) {
            ContextMenuFragment fragment = mFragments.get(position);
            if (fragment != null) {
                fragment.finishActionMode();
            }
        }

        private OkCancelDialog.DeleteDialog.DeleteListener getDeleteListener(int position) {
            ContextMenuFragment fragment = mFragments.get(position);
            return fragment instanceof OkCancelDialog.DeleteDialog.DeleteListener
                    ? (OkCancelDialog.DeleteDialog.DeleteListener) fragment : null;
        }

        private ContextMenuDialog.ContextMenuListener getContextListener(int position) {
            ContextMenuFragment fragment = mFragments.get(position);
            return fragment instanceof ContextMenuDialog.ContextMenuListener
                    ? (ContextMenuDialog.ContextMenuListener) fragment : null;
        }

		@Override
		public String getTitle() {
			// The overall title this provider gives the title fragment is empty.
			return "";
		}
    }
}
