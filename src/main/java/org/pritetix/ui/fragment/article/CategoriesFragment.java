/*
 * Shows the visible categories that have articles, in stored order, and opens the article list for
 * a tapped category. A loader queries the categories table, and a CursorAdapter reads the loaded
 * cursor directly, with a holder in each row's tag for its title view. The edit menu item is
 * handed to the registered listener.
 */
package org.pritetix.ui.fragment.article;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.activity.article.ArticleListPagerActivity;

@SuppressWarnings("deprecation")
public class CategoriesFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	public interface OnEditCategoriesListener {
		public void onEditCategories();
	}
	
	private static final boolean LOGD = false;
	
	private static final String TAG = "CategoriesFragment";
	/**
	 * Loader id within this fragment's own LoaderManager.
	 */
	private static final int LOADER_ID = 1 ;
	private CategoryAdapter mAdapter;
	
	private OnEditCategoriesListener mOnEditCategoriesListener;
	
	private boolean mRtl;
	
	public static CategoriesFragment newInstance() {
		return new CategoriesFragment();
	}
	
	public void setOnEditCategoriesListener(OnEditCategoriesListener onEditCategoriesListener) {
		mOnEditCategoriesListener = onEditCategoriesListener;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		
		mRtl = AppUtil.getCfg(getActivity()).serviceRtl();
		
		// The adapter starts with no cursor; onLoadFinished supplies one.
		mAdapter = new CategoryAdapter();
		setListAdapter(mAdapter);

		LoaderManager lm = getLoaderManager();
		Loader<Cursor> loader = lm.getLoader(LOADER_ID);

		// initLoader creates the loader on first use; otherwise restartLoader queries again so the
		// new adapter gets current rows.
		if (loader == null) {
			lm.initLoader(LOADER_ID, null, this);
		} else {
			lm.restartLoader(LOADER_ID, null, this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// CursorAdapter.getItem returns the cursor moved to that position, so the category_id
		// column is read from the tapped row.
		Cursor c = (Cursor) getListAdapter().getItem(position);
		String categoryId = c.getString(c.getColumnIndex("category_id"));

		// Open article list activity
		Intent intent = ArticleListPagerActivity.INTENT_CATEGORY(getActivity(), categoryId);
		startActivity(intent);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
	 * android.os.Bundle)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle params) {
		// The placeholders take SELECTION_ARGS; article_count is cast to INTEGER so the comparison
		// is numeric, and rows are ordered by the categoryOrder column the edit screen writes.
		return new CursorLoader(getActivity(), Contract.Categories.CONTENT_URI,
				Contract.CategoryQueries.ViewList.PROJECTION, 
				"(category_visible=? AND CAST(article_count AS INTEGER)> ?)",
				Contract.CategoryQueries.ViewList.SELECTION_ARGS, 
				"categoryOrder");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android
	 * .support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android
	 * .support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is about to close.
		mAdapter.swapCursor(null);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_categories, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;

		switch (item.getItemId()) {
		case R.id.menu_edit:
			// Relies on a listener having been set through setOnEditCategoriesListener before the
			// menu is used.
			mOnEditCategoriesListener.onEditCategories();
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	/**
	 * Static holder caching the row's title view, kept in the row's tag.
	 */
	static /* package */class CategoryHolder {
		private TextView titleView;

		/* package */CategoryHolder(View view) {
			titleView = view.findViewById(R.id.li_simple_text);
		}

		/**
		 * Looks up the title column index on each bind, then shows that row's value.
		 */
		public void bindView(Cursor cursor) {
			String title = cursor.getString(cursor.getColumnIndex("title"));
			titleView.setText(title);
		}
	}

	/* package */class CategoryAdapter extends CursorAdapter {
		private LayoutInflater mInflater;

		public CategoryAdapter() {
			// Starts with a null cursor; the flag makes the adapter watch its cursor for content
			// changes.
			super(getActivity(), null, FLAG_REGISTER_CONTENT_OBSERVER);
			mInflater = getActivity().getLayoutInflater();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			CategoryHolder holder = (CategoryHolder)view.getTag();
			holder.bindView(cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates the left-to-right or right-to-left row layout and attaches a holder, which
			// bindView then reads from the tag.
			View view = mInflater.inflate(mRtl ? R.layout.li_simple_rtl : R.layout.li_simple,
					parent, false);
			view.setTag(new CategoryHolder(view));
			return view;
		}
	}
}
