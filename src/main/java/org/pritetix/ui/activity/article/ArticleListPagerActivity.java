/*
 * Shows a swipeable pager of article lists, one page per visible category that has articles, and
 * opens it on the category named in the launching intent. A cursor loader queries the categories;
 * when it finishes, the rows become a list handed to the adapter, and the pager and title fragment
 * move to the chosen page. The adapter records each live ContextMenuFragment by page position, so
 * the delete and context-menu dialogs reach the fragment on the current page. The current position
 * is shared by the activity, the loader callback and the adapter, and it is saved across
 * recreation.
 */
package org.pritetix.ui.activity.article;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.app.NavigationFactory;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.ContextMenuFragment;
import org.pritetix.ui.PageInfoProvider;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.SimplePageTitleFragment;
import org.pritetix.ui.fragment.article.ArticlesFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;

public class ArticleListPagerActivity extends BaseActivity implements OkCancelDialog.DeleteDialog.DeleteHolder, ContextMenuDialog.ContextMenuHolder {
	private final static boolean LOGD = false;
	private final static String TAG = ArticleListPagerActivity.class.getSimpleName();
	private static final String EXTRA_CATEGORY_ID = "categoryId";
	private ViewPager mPager;
	private CategoryArticlesAdapter mAdapter;
	private SimplePageTitleFragment mTitleFragment;
	private static final int INVALID_POSITION = -1;
	private static final String STATE_SELECTED_POSITION = "position";
	/**
	 * Stays -1 until a restored value or the intent's category sets it, then follows page
	 * selection; the dialog holders read it to find the current page.
	 */
	private int mPosition = INVALID_POSITION;

	public static Intent INTENT_CATEGORY(Context context, String categoryId) {
		final Intent i = new Intent(context, ArticleListPagerActivity.class);
		i.putExtra(EXTRA_CATEGORY_ID, categoryId);
		return i;
	}

	@Override
	protected int getNavigationId() {
		return NavigationFactory.NAV_CATEGORIES;
	}

	@Override
	protected void onUpAction() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pager_title_simple);
		mAdapter = new CategoryArticlesAdapter(getSupportFragmentManager());

		if (savedInstanceState != null) {
			// onSaveInstanceState always writes this key, so a state saved before the first load
			// restores -1, and onLoadFinished then searches for the intent's category again.
			mPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
		}

		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setAdapter(mAdapter);
		// The adapter doubles as the page listener so mPosition and the title strip follow swipes.
		mPager.setOnPageChangeListener(mAdapter);

		getSupportLoaderManager().initLoader(0, null, mCategoryLoader);

		mTitleFragment = (SimplePageTitleFragment) getSupportFragmentManager().findFragmentById(R.id.pageTitle);
		// The title fragment comes from the layout set above and reads page titles from the
		// adapter.
		mTitleFragment.setPageInfoProvider(mAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Id 0 matches the loader started in onCreate.
		getSupportLoaderManager().destroyLoader(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_blank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public OkCancelDialog.DeleteDialog.DeleteListener getDeleteListener() {
		// Yields null when the current page has no recorded fragment or it is not a
		// DeleteListener, including while mPosition is still -1.
		return mAdapter.getDeleteListener(mPosition);
	}

	@Override
	public ContextMenuDialog.ContextMenuListener getContextMenuListener() {
		return mAdapter.getContextListener(mPosition);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/// Loaders
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private LoaderManager.LoaderCallbacks<Cursor> mCategoryLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Keeps visible categories whose article count, compared as an integer, exceeds the
			// selection argument, in categoryOrder order.
			return new CursorLoader(ArticleListPagerActivity.this, Contract.Categories.CONTENT_URI, Contract.CategoryQueries.ViewList.PROJECTION, "(category_visible=? AND CAST(article_count AS INTEGER)> ?)", Contract.CategoryQueries.ViewList.SELECTION_ARGS, "categoryOrder");
		}

		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			List<Contract.Category> categories = new ArrayList<Contract.Category>();
			while (data.moveToNext()) {
				categories.add(Contract.CategoryHelper.fromCursor(data));
			}

			// Only searched when no position was restored; a missing extra or unknown id leaves
			// -1, so the pager stays on its default page.
			if (mPosition == INVALID_POSITION) {
				for (int i = 0; i < categories.size(); i++) {
					final String categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
					if (categories.get(i).categoryId.equals(categoryId)) {
						mPosition = i;
						break;
					}
				}
			}

			// The adapter gets the new list before setCurrentItem so its count already covers the
			// target. Example: categories A, B, C with extra B give mPosition 1 and page 1.
			mAdapter.changeCategories(categories);
			// Guards a restored position that lies past a list that has since shrunk.
			if (mPosition >= 0 && mPosition < categories.size()) {
				mPager.setCurrentItem(mPosition);
				mTitleFragment.setCurrentPosition(mPosition);
			}
		}

		public void onLoaderReset(Loader<Cursor> loader) {
			// Detaches the title fragment from the adapter once the loader's data is released.
			mTitleFragment.setPageInfoProvider(null);
		}

	};

	////////////////////////////////////////////////////////////////////////////////////////////////////
	/// Adapters
	////////////////////////////////////////////////////////////////////////////////////////////////////
	class CategoryArticlesAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, PageInfoProvider {
		private List<Contract.Category> mCategories = new ArrayList<Contract.Category>();
		/**
		 * Maps page position to its live fragment; filled in instantiateItem and cleared in
		 * destroyItem.
		 */
		private final SparseArray<ContextMenuFragment> mFragmentArray = new SparseArray<ContextMenuFragment>();

		public CategoryArticlesAdapter(FragmentManager fm) {
			super(fm);
		}

		public void changeCategories(List<Contract.Category> categories) {
			mCategories = categories;
			// Makes the pager call getItemPosition for each existing page against the new list.
			notifyDataSetChanged();
		}

		public int getCount() {
			return mCategories.size();
		}

		@Override
		public int getItemPosition(Object object) {
			ArticlesFragment fragment = (ArticlesFragment) object;
			// The state adapter keeps its pages by position, so a page stays only while its category
			// is still at its position; any other page is destroyed and recreated after
			// changeCategories.
			int index = mFragmentArray.indexOfValue(fragment);
			// indexOfValue finds the fragment by identity. Example: a page built for category X at
			// position 2, after X moves to position 1, returns POSITION_NONE and is rebuilt.
			int position = index < 0 ? -1 : mFragmentArray.keyAt(index);
			if (position >= 0 && position < mCategories.size()
					&& mCategories.get(position).categoryId.equals(fragment.getCategoryId())) {
				return POSITION_UNCHANGED;
			}
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			// The superclass returns the existing fragment for this position or builds one through
			// getItem; only ContextMenuFragments are recorded.
			Object fragment = super.instantiateItem(viewGroup, position);
			if (fragment instanceof ContextMenuFragment) {
				mFragmentArray.put(position, (ContextMenuFragment) fragment);
			}
			return fragment;
		}

		public Fragment getItem(int position) {
			final Contract.Category category = mCategories.get(position);
			// Each page is a fresh fragment keyed by the category's id and title.
			return ArticlesFragment.newCategoryInstance(category.categoryId, category.title);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Dropping the entry first stops dialogs and page changes from reaching a destroyed
			// fragment.
			mFragmentArray.remove(position);
			super.destroyItem(container, position, object);
		}

		public void onPageScrollStateChanged(int state) {
			mTitleFragment.onPageScrollStateChanged(state);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTitleFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		public void onPageSelected(int position) {
			// Recorded so later dialog callbacks target this page.
			mPosition = position;
			// clean neighbouring fragments' action mode.
			finishFragmentActionModeAndContextMenu(position + 1);
			// Position -1 or one past the end has no entry, so the call does nothing there.
			finishFragmentActionModeAndContextMenu(position - 1);
			mTitleFragment.onPageSelected(position);
		}

		public String getPageTitle(int position) {
			return mCategories.get(position).title;
		}

		public String getTitle() {
			return "";
		}

		private void finishFragmentActionModeAndContextMenu(int position) {
			ContextMenuFragment fragment = mFragmentArray.get(position);
			if (fragment != null) {
				fragment.finishActionMode();
				fragment.clearContextMenuCreated();
			}
		}

		private OkCancelDialog.DeleteDialog.DeleteListener getDeleteListener(int position) {
			ContextMenuFragment fragment = mFragmentArray.get(position);
			// Null when nothing is recorded at this position or the fragment does not implement
			// the listener.
			return (fragment instanceof OkCancelDialog.DeleteDialog.DeleteListener) ? (OkCancelDialog.DeleteDialog.DeleteListener) fragment : null;
		}

		private ContextMenuDialog.ContextMenuListener getContextListener(int position) {
			ContextMenuFragment fragment = mFragmentArray.get(position);
			return (fragment instanceof ContextMenuDialog.ContextMenuListener) ? (ContextMenuDialog.ContextMenuListener) fragment : null;
		}
	}
}
