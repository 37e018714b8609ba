/*
 * Lets the user reorder the editable categories by dragging and show or hide each one with a
 * checkbox, saving every change at once. A loader queries categories marked editable, sorted by
 * stored order, and onLoadFinished copies the rows into Category objects held by the adapter. From
 * then on that list is the working copy: a drop moves an item within it and a checkbox click
 * changes flags on its Category. Both paths call saveCategoriesAndRebuildHeadlinesCache, which
 * writes each category's flags and its list index back to the provider in one batch and then
 * rebuilds the headlines cache. The cancel menu item is handed to the registered listener.
 */
package org.pritetix.ui.fragment.article;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.widget.TouchListView;

@SuppressWarnings("deprecation")
public class CategoriesEditFragment extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "CategoriesEditFragement";

	public interface OnCancelEditCategoriesListener {
		public void onCancelEditCategories();
	}

	/**
	 * Identifies the single loader in this fragment's LoaderManager; the same id is used to find,
	 * start or restart it.
	 */
	private static final int LOADER_ID = 0;

	private TouchListView mSortableListView;
	private CategoryAdapter mCategoryAdapter;
	
	private OnCancelEditCategoriesListener mOnCancelEditCategoriesListener;

	/**
	 * Chooses the right-to-left row layout in getView; it is set before the loader starts, and
	 * rows only appear once loaded data arrives.
	 */
	private boolean mRtl;

	public static CategoriesEditFragment newInstance() {
		final CategoriesEditFragment fragment = new CategoriesEditFragment();
		// A retained instance keeps its fields across configuration changes, but onCreateView
		// still builds a new adapter, which the loader refills.
		fragment.setRetainInstance(true);
		return fragment;
	}

	public void setOnCancelEditCategoriesListener(
			OnCancelEditCategoriesListener onCancelEditCategoriesListener) {
		mOnCancelEditCategoriesListener = onCancelEditCategoriesListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_sortable_list, container, false);
		mSortableListView = (TouchListView) view
				.findViewById(R.id.f_sortable_list_list);

		// The new adapter starts with an empty list and shows nothing until onLoadFinished
		// supplies data.
		mCategoryAdapter = new CategoryAdapter();
		mSortableListView.setAdapter(mCategoryAdapter);

		mSortableListView.setRemoveListener(mRemoveListener);
		mSortableListView.setDropListener(mDropListener);
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRtl = AppUtil.getCfg(getActivity()).serviceRtl();

		setHasOptionsMenu(true);

		LoaderManager lm = getLoaderManager();
		Loader<Cursor> loader = lm.getLoader(LOADER_ID);

		// With no loader yet, initLoader creates one; otherwise restartLoader runs the query again
		// so the adapter built in onCreateView receives current rows.
		if (loader == null) {
			lm.initLoader(LOADER_ID, null, this);
		} else {
			lm.restartLoader(LOADER_ID, null, this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int,
	 * android.os.Bundle)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only rows whose editable column is 1 are loaded; the null projection returns every
		// column, and sorting by categoryOrder makes list index match stored order.
		String selection = "editable= ?";
		String[] selectionArgs = new String[] { "1" };

		return new CursorLoader(getActivity(),
				Contract.Categories.CONTENT_URI, null, selection, selectionArgs, "categoryOrder");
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
		// Each row becomes a Category object, so later edits change these objects in memory rather
		// than the cursor; an empty cursor yields an empty list.
		List<Contract.Category> categories = new ArrayList<Contract.Category>();
		while (cursor.moveToNext()) {
			Contract.Category category = Contract.CategoryHelper.fromCursor(cursor);
			categories.add(category);
		}
		mCategoryAdapter.swapData(categories);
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
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_categories_edit, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cancel item counts as handled; every other id falls through to the superclass
		// result.
		boolean retValue = true;

		switch (item.getItemId()) {
		case R.id.menu_cancel:
			// Relies on a listener having been set through setOnCancelEditCategoriesListener
			// before the menu is used.
			mOnCancelEditCategoriesListener.onCancelEditCategories();
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	/* package */class CategoryHolder {
		private TextView titleView;
		private CheckBox checkBox;

		/* package */CategoryHolder(View view) {
			titleView = view.findViewById(R.id.li_category_edit_title);
			checkBox = view.findViewById(R.id.li_category_edit_enabler);
		}

		/**
		 * Runs on every bind, so the click listener is replaced each time and its closure always
		 * refers to the category now shown in a recycled row.
		 */
		public void bindView(final Contract.Category category) {
			titleView.setText(category.title);
			checkBox.setChecked(category.categoryVisible);

			checkBox.setOnClickListener(new View.OnClickListener() {

				/*
				 * (non-Javadoc)
				 * 
				 * @see
				 * android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(View v) {
					// Both visibility flags take the checkbox state, then the whole list is saved,
					// not only this category.
					boolean checked = checkBox.isChecked();
					category.headlinesVisible = checked;
					category.categoryVisible = checked;
					saveCategoriesAndRebuildHeadlinesCache();
				}
			});
		}
	}

	/**
	 * Adapter over an in-memory list of categories; the list order is the order later written as
	 * categoryOrder.
	 */
	public class CategoryAdapter extends BaseAdapter {
		private List<Contract.Category> mCategories;
		private LayoutInflater mInflater;

		public CategoryAdapter() {
			mCategories = new ArrayList<Contract.Category>();
			mInflater = getActivity().getLayoutInflater();
		}

		public List<Contract.Category> getCategories() {
			return mCategories;
		}

		/**
		 * Moves one item and shifts the rest, e.g. [A,B,C,D] with from 0, to 2: removing A gives
		 * [B,C,D], inserting at 2 gives [B,C,A,D]; the new order is saved before the list view
		 * refreshes.
		 */
		public void changePosition(int from, int to) {
			Contract.Category category = mCategories.remove(from);
			mCategories.add(to, category);

			saveCategoriesAndRebuildHeadlinesCache();

			notifyDataSetChanged();
		}

		/**
		 * Keeps the given list itself, so later moves and checkbox edits change that list.
		 */
		public void swapData(List<Contract.Category> categories) {
			mCategories = categories;
			notifyDataSetChanged();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mCategories.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Contract.Category getItem(int position) {
			return mCategories.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// The id is the position, so a row's id changes whenever it is moved.
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryHolder holder;
			// A null convertView needs a fresh row and holder; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(mRtl ? R.layout.li_category_edit_rtl : R.layout.li_category_edit,
						parent, false);
				holder = new CategoryHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CategoryHolder) convertView.getTag();
			}
			Contract.Category category = getItem(position);
			holder.bindView(category);
			return convertView;
		}
	}

	/**
	 * Remove listener
	 */
	private TouchListView.RemoveListener mRemoveListener = new TouchListView.RemoveListener() {
		public void remove(int which) {
		}
	};

	/**
	 * Drop listener
	 */
	private TouchListView.DropListener mDropListener = new TouchListView.DropListener() {
		// TouchListView reports the start and end indices of a drag, which go straight to
		// changePosition.
		public void drop(int from, int to) {
			mCategoryAdapter.changePosition(from, to);
		}
	};

	/**
	 * Applies the update batch to the named provider authority, then rebuilds the headlines cache;
	 * if applyBatch throws, the rebuild is skipped, the error is logged and a toast is shown,
	 * while the in-memory list keeps the change.
	 */
	private void saveCategoriesAndRebuildHeadlinesCache() {

		try {
			ArrayList<ContentProviderOperation> batch = prepareCategoryUpdateBatch();
			getActivity().getContentResolver().applyBatch(
					"org.pritetix.frd.news", batch);
			
			AppUtil.getHeadlinesCache(getActivity()).build();
		} catch (RemoteException e) {
			Log.e(TAG, e.getMessage(), e);
			Toaster.showText(getActivity(), R.string.msg_error_updating_categories);
		} catch (OperationApplicationException e) {
			Log.e(TAG, e.getMessage(), e);
			Toaster.showText(getActivity(), R.string.msg_error_updating_categories);
		}
	}

	/**
	 * Builds one update per category in list order, writing both visibility flags and
	 * categoryOrder as the list index, e.g. the third item gets 2; every category is written,
	 * changed or not.
	 */
	private ArrayList<ContentProviderOperation> prepareCategoryUpdateBatch() {
		ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation cpo;
		int i = 0;
		
		for (Contract.Category category : mCategoryAdapter.getCategories()) {
			Uri categoryUri = Contract.Categories.buildCategoryUri(category.categoryId);
			ContentValues cv = new ContentValues();
			cv.put("headlines_visible", category.headlinesVisible);
			cv.put("category_visible", category.categoryVisible);
			cv.put("categoryOrder", i++);
			
			cpo = ContentProviderOperation.newUpdate(categoryUri).withValues(cv)
					.build();

			batch.add(cpo);
		}
		return batch;
	}
}
