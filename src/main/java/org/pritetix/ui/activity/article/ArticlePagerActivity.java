/*
 * Shows a swipeable pager of articles from the content provider. The articles come from one
 * category, the push-notification list, the favorites pseudo-category "0", or a single article
 * looked up by id. The static intent builders store the category id, title, optional article id
 * and start position as extras, and onCreate reads them back. onCreate also makes the inner
 * adapter both the pager adapter and its page-change listener, then starts or restarts one cursor
 * loader. onCreateLoader picks the URI and sort order, and onLoadFinished turns the cursor into
 * Article objects, gives them to the adapter and moves to the wanted page. The activity and
 * adapter share mCurrentPosition and mSelectedArticle, and the adapter forwards pager events to
 * the title fragment and tracks live fragments so font changes reach them.
 */
package org.pritetix.ui.activity.article;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.AdvancedPageTitleFragment;
import org.pritetix.ui.fragment.article.ArticleFragment;
import org.pritetix.ui.popup.OverflowPopupMenu;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.TrackingUtils;

public class ArticlePagerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final boolean LOGD = false;
    private static final String TAG = "ArticleActivity";

    /**
     * Article offered for sharing. It is null until the first load returns rows, and it is updated
     * by onLoadFinished and onPageSelected; share does nothing while it is null.
     */
    private Contract.Article mSelectedArticle;
    private String mArticleId;
    /**
     * Index into the adapter's article list, saved under the "position" key. It can point past the
     * list end until onLoadFinished resets it to 0.
     */
    private int mCurrentPosition;
    private ViewPager mPager;
    private TextView mStatusText;
    private ProgressBar mProgress;
    private ArticleAdapter mAdapter;
    private String mCategoryTitle;
    private String mCategoryId;
    private AdvancedPageTitleFragment mTitleFragment;

    private static final String EXTRA_CATEGORY_ID = "categoryId";
    private static final String EXTRA_CATEGORY_TITLE = "categoryTitle";
    private static final String EXTRA_ARTICLE_ID = "articleId";
    private static final String EXTRA_POSITION = "position";

    /**
     * Category id for favorites. It selects NAV_FAVORITES, the favorites URI with descending sort,
     * the generic "articles" title and the favorites flag passed to each ArticleFragment.
     */
    private static final String FAVORITES_PSEUDO_CATEGORY = "0";

    private static final int LOADER_ID = 1;
    
    /**
     * The position is the index of the article to open within the category's sorted list, not an
     * article id.
     */
    public static Intent INTENT_CATEGORY(Context context, String categoryId, String categoryTitle, int position) {
    	Intent intent = new Intent(context, ArticlePagerActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
    	intent.putExtra(EXTRA_CATEGORY_TITLE, categoryTitle);
        intent.putExtra(EXTRA_POSITION, position);
    	return intent;
    }
    
    public static Intent INTENT_PUSH(Context context, int position) {
    	return INTENT_CATEGORY(context, Contract.Category.CATEGORY_PUSH, context.getString(R.string.lbl_push_notifications), position);
    }

    public static Intent INTENT_FAVORITES(Context context, String categoryTitle, int position) {
        return INTENT_CATEGORY(context, FAVORITES_PSEUDO_CATEGORY, categoryTitle, position);
    }

    /**
     * The category id is CATEGORY_INNER, but because an article id is set the loader queries that
     * one article and the pager starts at 0.
     */
    public static Intent INTENT_ARTICLE(Context context, String categoryTitle, String articleId) {
        Intent intent = new Intent(context, ArticlePagerActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, Contract.Category.CATEGORY_INNER);
        intent.putExtra(EXTRA_CATEGORY_TITLE, categoryTitle);
        intent.putExtra(EXTRA_ARTICLE_ID, articleId);
        intent.putExtra(EXTRA_POSITION, 0);
        return intent;
    }

    @Override
    protected int getNavigationId() {
        // Relies on the category id extra being present, which every builder above sets.
        return getIntent().getStringExtra(EXTRA_CATEGORY_ID).equals(FAVORITES_PSEUDO_CATEGORY) ? NavigationFactory.NAV_FAVORITES : NavigationFactory.NAV_CATEGORIES;
    }

    @Override
    protected void onUpAction() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCategoryTitle = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
        mCategoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        mArticleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);

        setContentView(R.layout.pager_web_title);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mStatusText = (TextView) findViewById(R.id.statusText);
        mProgress = (ProgressBar) findViewById(R.id.progressbar);

        // The adapter must exist before the title fragment below receives it as its
        // PageInfoProvider.
        mAdapter = new ArticleAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mAdapter);

        mTitleFragment = (AdvancedPageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pageTitle);
        mTitleFragment.setPageInfoProvider(mAdapter);

        // A fresh start takes the position from the intent; a recreated activity uses the saved
        // position and restarts the loader so the query runs again.
        if(savedInstanceState == null) {
            mCurrentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
            getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        } else {
            mCurrentPosition = savedInstanceState.getInt("position");
            getSupportLoaderManager().restartLoader(LOADER_ID, null, this);
        }

        // The adapter is normally still empty here, so setPage only moves when articles are
        // already present; onLoadFinished repeats the call once data arrives. The status call then
        // shows the loading message while the list is empty.
        setPage(mCurrentPosition);
    	setStatusComponents(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putInt("position", mCurrentPosition);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // With the custom overflow setting, the base menu is used and extra items come from the
        // overflow popup instead.
        int menuRes = AppUtil.getCfg(this).serviceUseCustomOverflow() ? R.menu.menu_article_base :
                R.menu.menu_article;
		getSupportMenuInflater().inflate(menuRes, menu);
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Font size runs from 1 to 5, so decrease is hidden at 1 and increase at 5. The null
        // checks cover menus that lack these items.
        int fontSize = AppUtil.getCfg(this).userArticleFontSize();

        MenuItem fontDecrease = menu.findItem(R.id.menu_font_decrease);
        if (fontDecrease != null) {
            if (fontSize == 1) {
                fontDecrease.setVisible(false);
            } else {
                fontDecrease.setVisible(true);
            }
        }

        MenuItem fontIncrease = menu.findItem(R.id.menu_font_increase);
        if (fontIncrease != null) {
            if (fontSize == 5) {
                fontIncrease.setVisible(false);
            } else {
                fontIncrease.setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		
		switch(item.getItemId()) {
		case R.id.menu_share:
			result = onShareSelected(item);
			break;
        case R.id.menu_font_increase:
            result = onMenuIncreaseFont();
            break;
        case R.id.menu_font_decrease:
            result = onMenuDecreaseFont();
            break;
        case R.id.menu_overflow:
            result = onOverflowSelected();
            break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

    private boolean onShareSelected(MenuItem item) {
        // Needs a loaded article. The popup is anchored to the share action view; if that view is
        // not found on screen, the popup is dismissed instead of shown. The item counts as handled
        // either way.
        if(mSelectedArticle != null) {
            SharePopupMenu menu = new SharePopupMenu(this, true, IntentUtil.SHARE_ARTICLE(mSelectedArticle));
            View menuItemView = findViewById(R.id.menu_share);
            if(menuItemView != null) {
                menu.getPopupMenu().setAnchorView(menuItemView);
                menu.getPopupMenu().show();
            } else {
                menu.getPopupMenu().dismiss();
            }
        }
        return true;
    }

    private boolean onMenuIncreaseFont() {
        Cfg cfg = AppUtil.getCfg(this);
        // Raises the stored size by one step, up to 5; for example 5 stays 5 and no fragment is
        // refreshed. Only after saving does it tell nearby fragments to reapply the size.
        if(cfg.userArticleFontSize() < 5) {
            cfg.userArticleFontSize(cfg.userArticleFontSize() + 1);
            mAdapter.applyFontChange();
        }
        return true;
    }

    private boolean onMenuDecreaseFont() {
        Cfg cfg = AppUtil.getCfg(this);
        // Mirrors the increase: lowers the size down to a minimum of 1.
        if(cfg.userArticleFontSize() > 1) {
            cfg.userArticleFontSize(cfg.userArticleFontSize() - 1);
            mAdapter.applyFontChange();
        }
        return true;
    }

    /**
     * Click handler for the custom overflow popup. It routes the font items to the same handlers
     * as the action bar, and any other id reports false.
     */
    private OverflowPopupMenu.OnOverflowClickListener overflowClickListener = new
            OverflowPopupMenu.OnOverflowClickListener() {

        @Override
        public boolean onOverflowClickSelected(OverflowPopupMenu.OverflowItem item) {
            boolean result;
            switch(item.id) {
                case R.id.menu_font_increase:
                    result = onMenuIncreaseFont();
                    break;
                case R.id.menu_font_decrease:
                    result = onMenuDecreaseFont();
                    break;
                default:
                    result = false;
            }
            return result;
        }
    };

    private boolean onOverflowSelected() {
        boolean result = false;
        // The popup is built from its own menu resource. Without the overflow action view to
        // anchor it, nothing is shown and false is returned.
        IcsListPopupWindow popupMenu = OverflowPopupMenu.buildPopupMenu(this, overflowClickListener,
                R.menu.menu_article_overflow);
        View overflowItem = findViewById(R.id.menu_overflow);
        if(overflowItem != null) {
            popupMenu.setAnchorView(overflowItem);
            popupMenu.show();
            result = true;
        }

        return result;
    }
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the loading state only if the adapter is empty; with old data still present, the
        // pager stays visible.
        setStatusComponents(true);

        // Default order is ascending by _id. Push and favorites append " DESC", giving "_id DESC",
        // so the highest id comes first.
        String sorting = "_id";

        //  We want articles to be sorted in desc order in favorites and push notification
        if(mCategoryId.equals(Contract.Category.CATEGORY_PUSH)) sorting += " DESC";

        Uri uri;
        // A single-article request takes precedence over the category id when choosing the URI.
        if(mArticleId != null) {
            uri = Contract.Articles.buildArticleUri(mArticleId);
        } else {
            if(mCategoryId.equals(FAVORITES_PSEUDO_CATEGORY)) {
                sorting += " DESC";
                uri = Contract.Articles.CONTENT_URI_FAVORITES;
            } else {
                uri = Contract.Articles.buildCategoryUri(mCategoryId);
            }
        }

        return new CursorLoader(this, uri, null, null, null, sorting);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
        List<Contract.Article> articles = new ArrayList<Contract.Article>();

        // Rewinds before iterating so every row is read even if the cursor was moved by an earlier
        // pass.
        result.moveToPosition(-1);
        while(result.moveToNext()) {
            Contract.Article article = Contract.ArticleHelper.fromCursor(result);
            articles.add(article);
        }

        //  Set selected article before notifying adapter
        if(articles.size() > 0) {
            // Clamps an out-of-range position to the first article; for example position 7 with 3
            // rows selects article 0.
            mSelectedArticle = articles.get(mCurrentPosition >= 0 && mCurrentPosition < articles.size() ?
                    mCurrentPosition : 0);
        }

        //  Inform fragment adapter about data changes
        mAdapter.changeArticles(articles);

        // Runs after changeArticles, so the pager shows once the adapter count is above 0, or "not
        // found" if the query was empty.
        setStatusComponents(false);

        // setPage checks against the adapter's new count, so it must follow changeArticles. If the
        // position is out of range, the index falls back to 0, matching the article chosen above.
        if(!setPage(mCurrentPosition)) {
            mCurrentPosition = 0;
        }

        // Position 0 is the pager's starting page, so reaching it normally triggers no
        // onPageSelected call; the view is tracked here instead.
        if(mSelectedArticle != null && mCurrentPosition == 0) {
            TrackingUtils.articleDetail(mSelectedArticle.articleId, mSelectedArticle.title);
        }
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's list so no pages use the data being released, then shows the
        // not-found state for the empty adapter.
        mAdapter.changeArticles(Collections.<Contract.Article>emptyList());
        setStatusComponents(false);
	}

    /**
     * Returns false and leaves the pager alone for any position outside the list, including every
     * position while the list is empty. Otherwise it jumps there without animation and syncs the
     * title fragment.
     */
    private boolean setPage(int position) {
        boolean result = false;
        if(mAdapter.positionExists(position)) {
            mPager.setCurrentItem(position, false);
            mTitleFragment.setCurrentPosition(position);
            result = true;
        }
        return result;
    }

    /**
     * The view has three states: pager shown when articles exist; progress bar plus loading text
     * while empty during a load; and not-found text once an empty load finished. It does nothing
     * once the activity is finishing.
     */
    private void setStatusComponents(boolean firstTimeLoading) {
        if(isFinishing()) return;

        if(mAdapter.getCount() > 0) {
            mPager.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mStatusText.setVisibility(View.GONE);
        } else {
            mPager.setVisibility(View.GONE);
            if(firstTimeLoading) {
                mProgress.setVisibility(View.VISIBLE);
                mStatusText.setVisibility(View.VISIBLE);
                mStatusText.setText(R.string.msg_content_loading);
            } else {
                mProgress.setVisibility(View.GONE);
                mStatusText.setVisibility(View.VISIBLE);
                mStatusText.setText(R.string.msg_content_not_found);
            }
        }
    }

    /**
     * Inner adapter, so it reads and writes the activity's fields such as mCurrentPosition,
     * mSelectedArticle and mTitleFragment.
     */
    class ArticleAdapter extends FragmentStatePagerAdapter
                            implements ViewPager.OnPageChangeListener,
                                PageInfoProvider {
        private List<Contract.Article> mArticles = new ArrayList<Contract.Article>();
        /**
         * Holds only fragments the pager currently has instantiated, keyed by position. Entries
         * are added in instantiateItem and removed in destroyItem.
         */
        private SparseArray<ArticleFragment> fragments = new SparseArray<ArticleFragment>();

        public ArticleAdapter(FragmentManager fm) {
            super(fm);
        }

        public void changeArticles(List<Contract.Article> articles) {
            // Keeps the given list itself, then tells the pager to rebuild its pages.
            mArticles = articles;
            notifyDataSetChanged();
        }

        public Contract.Article getArticle(int position) {
            return positionExists(position) ? mArticles.get(position) : null;
        }

        public boolean positionExists(int position) {
            return position >= 0 && position < getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return an existing fragment restored by the fragment manager
            // rather than a new one, so it is recorded in both cases.
            Object f = super.instantiateItem(container, position);
            if(f instanceof ArticleFragment) {
                fragments.append(position, (ArticleFragment) f);
            }
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.delete(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            Contract.Article article = getArticle(position);
            // Returns null for a position outside the list.
            return article != null ?
                    ArticleFragment.newInstance(mCategoryTitle, article,
                            mCategoryId.equals(FAVORITES_PSEUDO_CATEGORY)) : null;
        }

        @Override
        public int getCount() {
            return mArticles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty.
            return "";
        }

        public void applyFontChange() {
            // Refreshes the current page and its two neighbours, the pages the pager normally
            // keeps alive. Missing entries, such as position -1 on the first page, are skipped by
            // the null check.
            applyFontChangeForFragment(mCurrentPosition - 1);
            applyFontChangeForFragment(mCurrentPosition);
            applyFontChangeForFragment(mCurrentPosition + 1);
        }

        private void applyFontChangeForFragment(int position) {
            ArticleFragment f = fragments.get(position);
            if(f != null) {
                f.applyFontSize();
            }
        }

        //  Implementation of ViewPager.OnPageChangeListener

        @Override
        public void onPageSelected(int position) {
            // Keeps the shared index and selected article in step with the page the user swiped
            // to; this is the article the share menu uses.
            mCurrentPosition = position;

            // update current article according to currently selected item
            mSelectedArticle = mAdapter.getArticle(mCurrentPosition);

            if(mSelectedArticle != null) {
                TrackingUtils.articleDetail(mSelectedArticle.articleId, mSelectedArticle.title);
            }

            mTitleFragment.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mTitleFragment.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTitleFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        //  Implementation of PageInfoProvider
        @Override
        public String getTitle() {
            // Favorites show the generic articles label instead of the title passed in the intent.
            return mCategoryId.equals(FAVORITES_PSEUDO_CATEGORY) ? getString(R.string.lbl_articles) :
                    mCategoryTitle;
        }
    }
}
