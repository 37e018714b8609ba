/*
 * Lists multimedia items (videos and photo galleries) from the content provider, either every item
 * newest publication first or only favorites of one type. The factory methods store a type code in
 * the arguments: newCursorLoader reads it to pick the URI and filter, and the adapter reads a
 * derived "favorites" flag to decide whether titles get per-service typefaces. A long-press
 * selects one row through a context menu dialog before Honeycomb, or a Sherlock action mode on
 * later versions. Both paths act on mSelectedPosition, which is saved across recreation and reset
 * to -1 afterwards. Adding to favorites inserts into the favorites table and removing deletes from
 * it, and each change notifies the main multimedia URI and updates the headlines cache holder.
 */
package org.pritetix.ui.fragment.multimedia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.io.ImageLoader;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract.Multimedia;
import org.pritetix.provider.Contract.MultimediaHelper;
import org.pritetix.provider.Contract.Multimedias;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.fragment.BaseCursorListFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog.ContextMenuListener;
import org.pritetix.ui.fragment.dialog.OkCancelDialog.DeleteDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog.DeleteDialog.DeleteListener;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;
import org.pritetix.util.db.Mapper;

public class MultimediaFragment extends BaseCursorListFragment implements OnItemLongClickListener, LoaderCallbacks<Cursor>, DeleteListener, ContextMenuListener {

	@SuppressWarnings("unused")
	private static final String TAG = MultimediaFragment.class.getSimpleName();

	private final static boolean LOGD = false;

	private ImageLoader mImageLoader;
	private SharePopupMenu mShareMenu;

	private MultimediaAdapter mAdapter;
	private static final String STATE_SELECTED_POSITION = "selectedPosition";
	/**
	 * -1 means no row is selected. A long-press sets it, bindView reads it to highlight the row,
	 * and it is reset to -1 after a context item is handled or the action mode ends.
	 */
	private int mSelectedPosition = -1;
	/**
	 * The highlighted row view, kept so onDestroyActionMode can clear its background; bindView
	 * refreshes it because list rows are recycled.
	 */
	private View mSelectedItem;
	/**
	 * Holds the real type only once newCursorLoader has read the arguments; deleteAllContent and
	 * the action handlers branch on it.
	 */
	private int mType = FAVORITES_NO;

	private static final String ARG_TYPE = "type";
	private static final int FAVORITES_NO = 1;
	private static final int FAVORITES_VIDEO = 2;
	private static final int FAVORITES_PHOTO = 3;

	public static MultimediaFragment newInstanceNormal() {
		return newInstance(FAVORITES_NO);
	}

	public static MultimediaFragment newInstanceFavoriteVideo() {
		return newInstance(FAVORITES_VIDEO);
	}

	public static MultimediaFragment newInstanceFavoritePhoto() {
		return newInstance(FAVORITES_PHOTO);
	}

	private static MultimediaFragment newInstance(int type) {
		MultimediaFragment fragment = new MultimediaFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		// True for both favorite types; the adapter constructor reads this flag to set up
		// per-service typefaces.
		args.putBoolean("favorites", type != FAVORITES_NO);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CursorAdapter newCursorAdapter(Activity activity) {
		return new MultimediaAdapter(activity);
	}

	@Override
	public CursorLoader newCursorLoader() {
		// mType is assigned here, so later code that branches on it depends on the loader having
		// been created first.
		mType = getArguments().getInt(ARG_TYPE);
		CursorLoader loader = null;
		switch (mType) {
			case FAVORITES_PHOTO: {
				// Photo favorites filter on multimedia_type "2" and video favorites on "1", both
				// ordered by highest _id first.
				String selection = "multimedia_type= ?";
				String[] selectionArgs = { "2" };
				loader = new CursorLoader(getActivity(), Multimedias.CONTENT_URI_FAVORITES, null, selection, selectionArgs, "_id DESC");
			}
			break;
			case FAVORITES_VIDEO: {
				String selection = "multimedia_type= ?";
				String[] selectionArgs = { "1" };
				loader = new CursorLoader(getActivity(), Multimedias.CONTENT_URI_FAVORITES, null, selection, selectionArgs, "_id DESC");
			}
			break;
			case FAVORITES_NO:
				loader = new CursorLoader(getActivity(), Multimedias.CONTENT_URI, null, null, null, "publication_date DESC");
				break;
		}
		// Any other type value leaves the loader null.
		return loader;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the selection so bindView can re-highlight the same row once the cursor is
			// reloaded.
			mSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
		}
		getListView().setOnItemLongClickListener(this);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The cast relies on the list adapter being the MultimediaAdapter built by
		// newCursorAdapter.
		mAdapter = (MultimediaAdapter) getListAdapter();
		mImageLoader = new ImageLoader((App) getActivity().getApplication());
	}

	@Override
	public void onPause() {
		super.onPause();
		// The share menu exists only after a first share, so each level is null-checked before the
		// visible popup is dismissed on pause.
		if (mShareMenu != null) {
			if (mShareMenu.getPopupMenu() != null) {
				if (mShareMenu.getPopupMenu().isShowing()) {
					mShareMenu.getPopupMenu().dismiss();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mSelectedPosition);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// getItem returns the adapter's cursor moved to this position; items of any other type are
		// ignored.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		Multimedia multimedia = MultimediaHelper.fromCursor(cursor);
		if (multimedia.type == Multimedia.TYPE_PHOTOGALLERY) {
			MultimediaUtil.startPhotogallery(getActivity(), multimedia);
		} else if (multimedia.type == Multimedia.TYPE_VIDEO) {
			MultimediaUtil.playVideo(getActivity(), getActivity().getSupportFragmentManager(), multimedia, multimedia.starred);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter.isPositionValid(position)) {
			// Before Honeycomb there is no action mode, so a dialog is shown instead and reports
			// the chosen item back through onContextItemClicked.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mSelectedPosition = position;
				Multimedia multimedia = mAdapter.getMultimedia(position);
				if (multimedia != null) {
					ContextMenuDialog.show(getActivity(), getFragmentManager(), multimedia);
				}
			} else {
				// Ending the old action mode runs onDestroyActionMode, which resets the selection
				// to -1, so the new position must be stored after this call.
				finishActionMode();
				mSelectedPosition = position;
				mSelectedItem = view;
				mSelectedItem.setBackgroundColor(getResources().getColor(R.color.highlihting));
				ActionMode actionMode = getSherlockActivity().startActionMode(new ContextActionMode());
				setActionMode(actionMode);
			}
		}
		// Returns true even for an invalid position, so the press is consumed and not also handled
		// as a normal click.
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Inflate the menu; this adds items to the action bar if it is present.
		getSherlockActivity().getSupportMenuInflater().inflate(R.menu.menu_favorites, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only opens the confirmation; the deletion runs in onDelete when the dialog calls back
		// through DeleteListener.
		if (item.getItemId() == R.id.menu_deleteAll) {
			showDeleteDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDelete() {
		deleteAllContent();
	}

	protected void showDeleteDialog() {
		DeleteDialog.show(getFragmentManager(), getString(R.string.applicationTitle), getString(R.string.lbl_delete_all), getString(R.string.lbl_ok), getString(R.string.lbl_cancel));
	}

	/**
	 * Deletes the favorites whose multimedia_type matches the current list ("1" videos, "2"
	 * photos), then rebuilds the headlines cache.
	 */
	protected void deleteAllContent() {
		String selectionMultimedia = "multimedia_type=?";
		String selectionArgs[] = null;
		if (mType == FAVORITES_VIDEO) {
			selectionArgs = new String[] { "1" };
		} else if (mType == FAVORITES_PHOTO) {
			selectionArgs = new String[] { "2" };
		}
		getActivity().getContentResolver().delete(Multimedias.CONTENT_URI_FAVORITES, selectionMultimedia, selectionArgs);
		AppUtil.getHeadlinesCache(getActivity()).build();
	}

	@Override
	public void onContextItemClicked(String name, int position, int id) {
		// Acts on the position stored at long-press, not the position argument the dialog passes.
		if (mAdapter.isPositionValid(mSelectedPosition)) {
			Multimedia multimedia = mAdapter.getMultimedia(mSelectedPosition);
			if (multimedia != null) {
				switch (id) {
					case R.id.menu_share:
						onClickShare(multimedia);
						break;
					case R.id.menu_favorite_starred:
						onClickStarred(multimedia);
						break;
					case R.id.menu_favorite_unstarred:
						onClickUnstarred(multimedia);
						break;
				}
			}
		}
		// Cleared in every case, so a stale selection is never reused.
		mSelectedPosition = -1;
	}

	/**
	 * Logs a tracking event by type, then anchors the popup to the first view found among the
	 * share item, the invisible button and the delete-all item; if none exists the popup is built
	 * but not shown.
	 */
	private void onClickShare(Multimedia multimedia) {
		if (multimedia.type == Multimedia.TYPE_PHOTOGALLERY) {
			TrackingUtils.gallerySharred(multimedia.multimediaId, multimedia.title);
		} else if (multimedia.type == Multimedia.TYPE_VIDEO) {
			TrackingUtils.videoSharred(multimedia.multimediaId, multimedia.title);
		}
		mShareMenu = new SharePopupMenu(getActivity(), true, IntentUtil.SHARE_MULTIMEDIA(multimedia));
		View menuItemView = getActivity().findViewById(R.id.menu_share);
		if (menuItemView == null) {
			menuItemView = getActivity().findViewById(R.id.menu_invisibleBtn);
		}
		if (menuItemView == null) {
			menuItemView = getActivity().findViewById(R.id.menu_deleteAll);
		}
		if (menuItemView != null) {
			mShareMenu.getPopupMenu().setAnchorView(menuItemView);
			mShareMenu.getPopupMenu().show();
		}
	}

	/**
	 * Removes the item from favorites. It clears the passed object's flag so the action mode can
	 * swap its menu items, deletes the favorite row by id, notifies the main URI so its loaders
	 * refresh, and clears the flag in the headlines cache holder.
	 */
	private void onClickStarred(Multimedia multimedia) {
		multimedia.starred = false;
		ContentResolver cr = getActivity().getContentResolver();
		Uri uri = Contract.Multimedias.buildFavoriteMultimediaUri(multimedia.multimediaId);
		cr.delete(uri, null, null);
		cr.notifyChange(Multimedias.CONTENT_URI, null);
		AppUtil.getHeadlinesCache(getActivity()).getHolder().unsetFavoriteMultimedia(multimedia.multimediaId);
	}

	/**
	 * Adds the item to favorites by re-reading its row from the main table by id and going on only
	 * when exactly one row matches. Tracking is logged only from the normal list. It then inserts
	 * the favorite row, notifies, marks the cache holder and starts the file download. The cursor
	 * is closed whether or not a row matched.
	 */
	private void onClickUnstarred(Multimedia multimedia) {
		ContentResolver cr = getActivity().getContentResolver();
		Uri uri = Contract.Multimedias.buildMultimediaUri(multimedia.multimediaId);
		Cursor cursor = cr.query(uri, null, null, null, null);

		if (cursor.getCount() == 1) {
			if (cursor.moveToFirst()) {
				Multimedia cursorMultimedia = MultimediaHelper.fromCursor(cursor);
				if (mType == FAVORITES_NO) {
					if (cursorMultimedia.type == Multimedia.TYPE_VIDEO) {
						TrackingUtils.videoStarred(cursorMultimedia.multimediaId, cursorMultimedia.title);
					} else if (cursorMultimedia.type == Multimedia.TYPE_PHOTOGALLERY) {
						TrackingUtils.galleryStarred(cursorMultimedia.multimediaId, cursorMultimedia.title);
					}
				}
				cursorMultimedia.starred = true;
				ContentValues cv = MultimediaHelper.toFavoriteContentValues(cursorMultimedia);
				cr.insert(Multimedias.CONTENT_URI_FAVORITES, cv);
				cr.notifyChange(Multimedias.CONTENT_URI, null);
				AppUtil.getHeadlinesCache(getActivity()).getHolder().setFavoriteMultimedia(cursorMultimedia.multimediaId);
				AppUtil.getDownloadManager(getActivity()).downloadFiles(cursorMultimedia, getActivity(), true);
				cursorMultimedia.starred = true;
			}
		}
		cursor.close();
	}

	/**
	 * Action mode for the selected row: it inflates the context menu and shows either the remove
	 * or the add favorite item to match the item's starred state.
	 */
	public class ContextActionMode implements ActionMode.Callback {

		private MenuItem mMenuStarred;
		private MenuItem mMenuUnstarred;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			getSherlockActivity().getSupportMenuInflater().inflate(R.menu.context_multimedia, menu);

			// Reads the selection that onItemLongClick stores before it starts the action mode.
			Multimedia multimedia = mAdapter.getMultimedia(mSelectedPosition);
			mMenuStarred = menu.findItem(R.id.menu_favorite_starred);
			mMenuUnstarred = menu.findItem(R.id.menu_favorite_unstarred);

			setStarredOptionsStatus(multimedia);

			return true;

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			// Returns false because nothing needs updating when the mode is prepared again.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (mAdapter.isPositionValid(mSelectedPosition)) {
				Multimedia multimedia = mAdapter.getMultimedia(mSelectedPosition);
				if (multimedia != null) {
					switch (item.getItemId()) {
						case R.id.menu_share:
							onClickShare(multimedia);
							break;
						case R.id.menu_favorite_starred:
							onClickStarred(multimedia);
							// In the normal list the row stays, so only the menu toggles; in a
							// favorites list the row drops out of the cursor, so the mode is
							// ended.
							if (mType == FAVORITES_NO) {
								setStarredOptionsStatus(multimedia);
							} else {
								finishActionMode();
							}
							break;
						case R.id.menu_favorite_unstarred:
							onClickUnstarred(multimedia);
							// onClickUnstarred sets the flag on its own re-read copy, so the local
							// object is updated here to swap the menu items.
							multimedia.starred = true;
							setStarredOptionsStatus(multimedia);
							break;
					}
				}
			}
			return true; //True if this callback handled the event, false if the standard MenuItem invocation should continue.
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Clears the highlight and the selection so the next bindView shows no selected row.
			if (mSelectedItem != null) {
				mSelectedItem.setBackgroundDrawable(null);
			}
			mSelectedItem = null;
			mSelectedPosition = -1;
		}

		/**
		 * Exactly one item is visible: the starred item, which removes the favorite, when the item
		 * is starred, and the other one otherwise.
		 */
		private void setStarredOptionsStatus(Multimedia multimedia) {
			mMenuStarred.setVisible(multimedia.starred);
			mMenuUnstarred.setVisible(!multimedia.starred);
		}
	}

	/**
	 * Caches a row's child views. changedFont records whether the title currently carries the font
	 * of a service other than the main one.
	 */
	class ItemHolder {
		TextView titleView;
		boolean changedFont;
		ImageView thumbnailView;
		ImageView typeView;

		ItemHolder(View v) {
			titleView = v.findViewById(R.id.li_multimedia_title);
			thumbnailView = v.findViewById(R.id.li_multimedia_thumbnail);
			typeView = v.findViewById(R.id.li_multimedia_type);
		}

		void bind(Multimedia multimedia) {
			titleView.setText(multimedia.title);
			typeView.setImageResource(multimedia.type == Multimedia.TYPE_PHOTOGALLERY ? R.drawable.ic_multimedia_photogallery : R.drawable.ic_multimedia_video);
			mImageLoader.loadImage(thumbnailView, multimedia.thumbnailUrl, multimedia.thumbnailFile);
		}

		public void setTypeface(Typeface typeface, boolean changed) {
			// A null typeface leaves both the font and the changedFont flag unchanged.
			if (typeface != null) {
				this.changedFont = changed;
				titleView.setTypeface(typeface);
			}
		}

		public boolean changedFont() {
			return changedFont;
		}

		public boolean usedCustomFont() {
			return titleView.getTag(R.id.tag_custom_font) != null;
		}
	}

	class MultimediaAdapter extends CursorAdapter {
		private LayoutInflater mLayoutInflater;
		/**
		 * The typeface fields are set only when favorite is true; otherwise they stay null or
		 * false and replaceTypefaceIfNeeded is never called.
		 */
		private boolean favorite;
		private Cfg cfg;
		private String mainServiceCode;
		private Typeface mainServiceTypeface;
		private boolean mainServiceUsesCustomTypeface;
		private Typeface androidTypeface;

		public MultimediaAdapter(Context context) {
			super(context, null, 0);
			mLayoutInflater = LayoutInflater.from(context);
			cfg = AppUtil.getCfg(context);
			favorite = getArguments().getBoolean("favorites");
			if (favorite) {
				mainServiceCode = AppUtil.getCfg(context).serviceCode();
				// Bold default is the fallback for services without a custom typeface.
				androidTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
				if (cfg.serviceUseCustomTypeface()) {
					mainServiceTypeface = cfg.serviceCustomTypeface();
					mainServiceUsesCustomTypeface = true;
				} else {
					mainServiceUsesCustomTypeface = false;
					mainServiceTypeface = androidTypeface;
				}
			}
		}

		public boolean isPositionValid(int position) {
			// False for every position when the cursor is empty, because getCount is then 0.
			return (position >= 0) && (position < getCount());
		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {
			Multimedia multimedia = Contract.MultimediaHelper.fromCursor(cursor);
			ItemHolder holder = (ItemHolder) v.getTag();
			if (favorite) {
				replaceTypefaceIfNeeded(multimedia.service, holder);
			}
			holder.bind(multimedia);

			// Rows are recycled, so other rows have their background cleared, while the selected
			// row is re-highlighted and mSelectedItem points at its current view.
			if (cursor.getPosition() == mSelectedPosition) {
				mSelectedItem = v;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					v.setBackgroundColor(getResources().getColor(R.color.highlihting));
				}
			} else {
				v.setBackgroundDrawable(null);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			// View type 0 means right-to-left. Since getViewTypeCount is 2, a recycled view is
			// only reused for rows of the same direction.
			int layoutId = (getItemViewType(cursor.getPosition()) == 0) ? R.layout.li_multimedia_rtl : R.layout.li_multimedia;
			View v = mLayoutInflater.inflate(layoutId, null);
			ItemHolder holder = new ItemHolder(v);
			v.setTag(holder);
			return v;
		}

		/**
		 * For the main service, the main typeface is applied again only if the holder currently
		 * shows a foreign font. For another service, the typeface switches when either that
		 * service or the main one uses a custom typeface, or the holder shows a foreign font,
		 * falling back to bold default when none is configured.
		 */
		private void replaceTypefaceIfNeeded(String serviceCode, ItemHolder holder) {
			// Example: the main service "A" uses a custom font and a row's service "B" has none.
			// change becomes true, B's typeface is null, so bold default is set and changedFont
			// becomes true. If that view is later recycled for an "A" row, changedFont is true, so
			// A's typeface is restored and the flag is cleared.
			boolean change = false;
			if (TextUtils.equals(mainServiceCode, serviceCode)) {
				change = holder.changedFont;
			} else if (mainServiceUsesCustomTypeface || holder.changedFont || cfg.serviceUseCustomTypeface(serviceCode)) {
				change = true;
			}

			if (change) {
				Typeface typeface;
				if (TextUtils.equals(mainServiceCode, serviceCode)) {
					typeface = mainServiceTypeface;
					holder.setTypeface(typeface, false);
				} else {
					typeface = cfg.serviceCustomTypeface(serviceCode);
					if (typeface == null) {
						typeface = androidTypeface;
					}
					holder.setTypeface(typeface, true);
				}
			}
		}

		public Multimedia getMultimedia(int position) {
			Cursor cursor = (Cursor) getItem(position);
			return MultimediaHelper.fromCursor(cursor);
		}

		@Override
		public int getItemViewType(int position) {
			Cursor cursor = (Cursor) getItem(position);
			// The rtl column holds an int that Mapper turns into a boolean; getItem moves the
			// cursor to the row first.
			boolean rtl = Mapper.booleanFromInt(cursor.getInt(cursor.getColumnIndex("rtl")));
			return rtl ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			// One type for right-to-left rows and one for left-to-right rows, matching the values
			// getItemViewType returns.
			return 2;
		}
	}
}
