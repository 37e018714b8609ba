package org.pritetix.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;

import org.pritetix.ui.ContextMenuFragment;

/**
 * List fragment backed by one cursor loader. Subclasses supply the adapter and the loader; the
 * "favorites" argument tells whether the list shows a favorites table.
 */
public abstract class BaseCursorListFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ContextMenuFragment {

    private static final int LOADER_ID = 0;

    private ActionMode mActionMode;
    private boolean mContextMenuCreated;

    public abstract CursorAdapter newCursorAdapter(Activity activity);

    public abstract CursorLoader newCursorLoader();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set before subclasses read it back through getListAdapter().
        setListAdapter(newCursorAdapter(getActivity()));
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    public boolean isFavorites() {
        return getArguments() != null && getArguments().getBoolean("favorites");
    }

    public void setActionMode(ActionMode actionMode) {
        mActionMode = actionMode;
    }

    @Override
    public void finishActionMode() {
        // The field is cleared first, because finishing runs the callback's onDestroyActionMode.
        ActionMode actionMode = mActionMode;
        mActionMode = null;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        mContextMenuCreated = true;
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Only the page that created the context menu answers it.
        return mContextMenuCreated && super.onContextItemSelected(item);
    }

    @Override
    public void clearContextMenuCreated() {
        mContextMenuCreated = false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return newCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ((CursorAdapter) getListAdapter()).swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((CursorAdapter) getListAdapter()).swapCursor(null);
    }
}
