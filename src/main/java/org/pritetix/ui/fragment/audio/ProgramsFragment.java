/*
 * Shows a list of broadcast programs in one of two modes, chosen by the favorites flag in the
 * arguments: the schedule for a single day, or the saved favorites. A cursor loader supplies the
 * rows and the nested adapter turns each one into a program row, choosing a right-to-left layout
 * and, in favorites mode, a typeface per service. A long press records the row in
 * mSelectedPosition and opens either a dialog menu (before Honeycomb) or a contextual action mode.
 * Both menus lead to the same share, play and favorite add/remove handlers, and both reset
 * mSelectedPosition to -1 when they finish.
 */
package org.pritetix.ui.fragment.audio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.text.DateFormat;
import java.util.Date;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.activity.audio.ProgramPagerActivity;
import org.pritetix.ui.fragment.BaseCursorListFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.DateUtil;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;
import org.pritetix.util.db.Mapper;

public class ProgramsFragment extends BaseCursorListFragment implements AdapterView.OnItemLongClickListener,
	OkCancelDialog.DeleteDialog.DeleteListener, ContextMenuDialog.ContextMenuListener {

    /**
     * Epoch milliseconds of the day to list; only read in schedule mode.
     */
    private static final String ARG_PROGRAM_FOR_DATE = "programForDate";

    private static final String STATE_SELECTED_POSITION = "selectedPosition";

    private static final String ARG_FAVORITES = "favorites";

    /**
     * Index of the long-pressed row, or -1 when nothing is selected; isPositionValid rejects -1,
     * so menu handlers do nothing once it is reset.
     */
    private int mSelectedPosition = -1;

    /**
     * Row view currently highlighted for the action mode; cleared back to white in
     * onDestroyActionMode.
     */
    private View mSelectedItem;

    private ProgramAdapter mAdapter;

    /**
     * Schedule-mode factory; the favorites flag is written as false so the adapter and loader
     * never see a missing value.
     */
    public static ProgramsFragment newInstance(long programForDate) {
	ProgramsFragment fragment = new ProgramsFragment();
	Bundle bundle = new Bundle();
	bundle.putLong(ARG_PROGRAM_FOR_DATE, programForDate);
	bundle.putBoolean(ARG_FAVORITES, false);
	fragment.setArguments(bundle);
	return fragment;
    }

    public static ProgramsFragment newFavoriteInstance() {
	ProgramsFragment fragment = new ProgramsFragment();
	Bundle bundle = new Bundle();
	bundle.putBoolean(ARG_FAVORITES, true);
	fragment.setArguments(bundle);
	return fragment;
    }

    @Override
    public CursorAdapter newCursorAdapter(Activity activity) {
	return new ProgramAdapter(activity);
    }

    /**
     * In favorites mode, rows whose starred column is not "1" are deleted before loading, and the
     * list is sorted by _id descending. In schedule mode the stored timestamp is first cut to the
     * start of its day, so any time within a day selects that whole day, and rows are ordered by
     * time_from.
     */
    @Override
    public CursorLoader newCursorLoader() {
	CursorLoader loader = null;
	if (isFavorites()) {
	    String where = "starred!= ?";
	    String[] selectionArgs = new String[] { "1" };
	    getActivity().getContentResolver().delete(Contract.Programs.CONTENT_URI_FAVORITES, where, selectionArgs);
	    loader = new CursorLoader(getActivity(), Contract.Programs.CONTENT_URI_FAVORITES, null, null, null, "_id DESC");
	} else {
	    long programForDate = getArguments().getLong(ARG_PROGRAM_FOR_DATE);
	    programForDate = DateUtil.startOfDate(programForDate);
	    loader = new CursorLoader(getActivity(), Contract.Programs.buildProgramsForDateUri(Long.valueOf(programForDate)),
		    null, null, null, "time_from");
	}
	return loader;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Restores the selection after recreation so an open dialog menu still acts on the same row.
	if (savedInstanceState != null) {
	    mSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
	}
	getListView().setOnItemLongClickListener(this);
	getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	mAdapter = (ProgramAdapter) getListAdapter();
    }

    @Override
    public void onResume() {
	super.onResume();
	if (isFavorites()) {
	    String where = "starred!= ?";
	    String[] selectionArgs = new String[] { "1" };
	    getActivity().getContentResolver().delete(Contract.Programs.CONTENT_URI_FAVORITES, where, selectionArgs);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putInt(STATE_SELECTED_POSITION, mSelectedPosition);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
	// The list position is handed to the pager as the page to open. In schedule mode the raw date
	// argument is passed, without the start-of-day cut made in newCursorLoader.
	if (isFavorites()) {
	    startActivity(ProgramPagerActivity.INTENT_FAVORITES(getActivity(), position));
	} else {
	    long date = getArguments().getLong(ARG_PROGRAM_FOR_DATE);
	    startActivity(ProgramPagerActivity.INTENT_DATE(getActivity(), date, position));
	}
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
	// Before Honeycomb a dialog menu is used. Later versions end any running action mode first, so
	// only one row is highlighted at a time, and then highlight this row and start a new one.
	if (mAdapter.isPositionValid(position)) {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		mSelectedPosition = position;
		Contract.Program program = mAdapter.getProgram(position);
		if (program != null) {
		    ContextMenuDialog.show(getActivity(), getFragmentManager(), program);
		}
	    } else {
		finishActionMode();
		mSelectedPosition = position;
		mSelectedItem = v;
		mSelectedItem.setBackgroundColor(getResources().getColor(R.color.highlihting));
		ActionMode actionMode = getSherlockActivity().startActionMode(new ContextActionMode());
		setActionMode(actionMode);
	    }
	}
	// Always consumes the long press, so a normal item click does not follow it.
	return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	super.onCreateOptionsMenu(menu, inflater);
	getSherlockActivity().getSupportMenuInflater().inflate(R.menu.menu_favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// The delete-all item only opens a confirmation; the rows are removed in onDelete once the
	// user confirms.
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
	OkCancelDialog.DeleteDialog.show(getFragmentManager(), getString(R.string.applicationTitle),
		getString(R.string.lbl_delete_all), getString(R.string.lbl_ok), getString(R.string.lbl_cancel));
    }

    protected void deleteAllContent() {
	// Null selection deletes every favorite row.
	getActivity().getContentResolver().delete(Contract.Programs.CONTENT_URI_FAVORITES, null, null);
    }

    /* context menu */

    @Override
    public void onContextItemClicked(String name, int position, int id) {
	// Dialog-menu path; the position comes from mSelectedPosition, not the parameter. It is reset
	// to -1 afterwards even when the item id matches no case.
	if (mAdapter.isPositionValid(mSelectedPosition)) {
	    Contract.Program program = mAdapter.getProgram(mSelectedPosition);
	    if (program != null) {
		switch (id) {
		case R.id.menu_share:
		    onClickShare(program);
		    break;
		case R.id.menu_favorite_starred:
		    onClickStarred(program);
		    break;
		case R.id.menu_favorite_unstarred:
		    onClickUnstarred(program);
		    break;
		case R.id.menu_play_audio:
		    onClickPlayAudio(program);
		    break;
		}
	    }
	}
	mSelectedPosition = -1;
    }

    private void onClickShare(Contract.Program program) {
	TrackingUtils.programSharred(program.programId, program.title);
	SharePopupMenu menu = new SharePopupMenu(getActivity(), true, IntentUtil.SHARE_PROGRAM(program));
	// Chooses a view to anchor the share popup, trying menu_share, then menu_invisibleBtn, then
	// menu_deleteAll; if none is found the popup is dismissed instead of shown.
	View menuItemView = getActivity().findViewById(R.id.menu_share);
	if (menuItemView == null) {
	    menuItemView = getActivity().findViewById(R.id.menu_invisibleBtn);
	}
	if (menuItemView == null) {
	    menuItemView = getActivity().findViewById(R.id.menu_deleteAll);
	}
	if (menuItemView != null) {
	    menu.getPopupMenu().setAnchorView(menuItemView);
	    menu.getPopupMenu().show();
	} else {
	    menu.getPopupMenu().dismiss();
	}
    }

    private void onClickPlayAudio(Contract.Program program) {
	MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), program, isFavorites());
    }

    /**
     * Removes the program from favorites: it marks the passed object unstarred, deletes its
     * favorite row, and notifies observers of the main program URI so lists watching it refresh.
     */
    private void onClickStarred(Contract.Program program) {
	program.starred = false;
	ContentResolver cr = getActivity().getContentResolver();
	Uri uri = Contract.Programs.buildFavoriteProgramUri(program.programId);
	cr.delete(uri, null, null);
	cr.notifyChange(Contract.Programs.CONTENT_URI, null);
    }

    private void onClickUnstarred(Contract.Program program) {
	ContentResolver cr = getActivity().getContentResolver();
	// Adds the program to favorites by re-reading it from the provider. Nothing happens unless
	// exactly one row matches the id. The copy is inserted as starred, observers are notified, and
	// its files are queued for download.
	Cursor cursor = cr.query(Contract.Programs.buildProgramUri(program.programId), null, null, null, null);
	try {
	    if (cursor.getCount() == 1 && cursor.moveToFirst()) {
		Contract.Program favoriteProgram = Contract.ProgramHelper.fromCursor(cursor);
		TrackingUtils.programStarred(favoriteProgram.programId, favoriteProgram.title);
		favoriteProgram.starred = true;
		ContentValues cv = Contract.ProgramHelper.toFavoriteContentValues(favoriteProgram);
		cr.insert(Contract.Programs.CONTENT_URI_FAVORITES, cv);
		cr.notifyChange(Contract.Programs.CONTENT_URI, null);
		favoriteProgram.starred = true;
		AppUtil.getDownloadManager(getActivity()).downloadFiles(favoriteProgram, getActivity(), true);
	    }
	} finally {
	    cursor.close();
	}
    }

    /* context action mode */

    public class ContextActionMode implements ActionMode.Callback {

	/**
	 * Items that remove from and add to favorites; setStarredOptionsStatus shows at most one of
	 * them depending on the program's starred flag.
	 */
	private MenuItem mMenuStarred;
	private MenuItem mMenuUnstarred;

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	    getSherlockActivity().getSupportMenuInflater().inflate(R.menu.context_program, menu);
	    // Relies on mSelectedPosition having been set by onItemLongClick before the action mode
	    // starts. Play and share are hidden for programs without a URL.
	    Contract.Program program = mAdapter.getProgram(mSelectedPosition);
	    mMenuStarred = menu.findItem(R.id.menu_favorite_starred);
	    mMenuUnstarred = menu.findItem(R.id.menu_favorite_unstarred);
	    menu.findItem(R.id.menu_play_audio).setVisible(program.url != null);
	    menu.findItem(R.id.menu_share).setVisible(program.url != null);
	    setStarredOptionsStatus(program);
	    return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	    // Returning false tells the action mode that the menu was not changed here; visibility is
	    // updated directly on the stored items instead.
	    return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	    if (mAdapter.isPositionValid(mSelectedPosition)) {
		Contract.Program program = mAdapter.getProgram(mSelectedPosition);

		switch (item.getItemId()) {
		case R.id.menu_share:
		    onClickShare(program);
		    break;
		case R.id.menu_favorite_starred:
		    onClickStarred(program);
		    // In favorites mode the removed row will disappear from the list, so the action mode
		    // is closed. In schedule mode the row stays, so only the menu is switched to the add
		    // item.
		    if (isFavorites()) {
			finishActionMode();
		    } else {
			setStarredOptionsStatus(program);
		    }
		    break;
		case R.id.menu_favorite_unstarred:
		    onClickUnstarred(program);
		    // onClickUnstarred marks only its own re-queried copy, so the selected object is
		    // marked here to switch the menu to the remove item.
		    program.starred = true;
		    setStarredOptionsStatus(program);
		    break;
		case R.id.menu_play_audio:
		    onClickPlayAudio(program);
		    break;
		}
	    }
	    return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	    if (mSelectedItem != null) {
		mSelectedItem.setBackgroundColor(Color.WHITE);
	    }
	    mSelectedItem = null;
	    mSelectedPosition = -1;
	}

	/**
	 * Example: a starred program shows only the remove item; an unstarred program with a null URL
	 * shows neither, because it cannot be added.
	 */
	private void setStarredOptionsStatus(Contract.Program program) {
	    mMenuStarred.setVisible(program.starred);
	    mMenuUnstarred.setVisible(!program.starred && program.url != null);
	}
    }

    /* adapter & item holder */

    class ItemHolder {

	/**
	 * Caches the two text views of a row so binding avoids repeated view lookups; it is stored as
	 * the row view's tag in newView.
	 */
	TextView titleView;
	TextView descriptionView;
	boolean changedFont;

	public ItemHolder(View view) {
	    titleView = view.findViewById(R.id.li_program_title);
	    descriptionView = view.findViewById(R.id.li_program_description);
	}

	public void bindView(Contract.Program program) {
	    // Uses the locale's short time style, so a program from 9:00 to 10:00 gets a title such as
	    // "9:00 AM - 10:00 AM" in a US locale, followed by the title on a second line.
	    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	    String fromText = timeFormat.format(new Date(program.timeFrom.longValue()));
	    String toText = timeFormat.format(new Date(program.timeTo.longValue()));
	    String title = program.title;
	    titleView.setText(fromText + " - " + toText + "\n" + title);
	    descriptionView.setText(program.description);
	}

	/**
	 * A null typeface is ignored and leaves the changedFont flag as it was. changed records
	 * whether the row now uses a font other than the main service's font.
	 */
	public void setTypeface(Typeface typeface, boolean changed) {
	    if (typeface != null) {
		changedFont = changed;
		titleView.setTypeface(typeface);
		descriptionView.setTypeface(typeface);
	    }
	}

	public boolean changedFont() {
	    return changedFont;
	}

	public boolean usedCustomFont() {
	    return titleView.getTag(R.id.tag_custom_font) != null;
	}
    }

    /**
     * Binds program rows from the loader's cursor. With FLAG_REGISTER_CONTENT_OBSERVER it
     * requeries when the provider reports changes. Typeface fields are set only in favorites mode,
     * which is the only mode that calls replaceTypefaceIfNeeded.
     */
    class ProgramAdapter extends CursorAdapter {

	private LayoutInflater mInflater;
	private Cfg cfg;
	private Typeface androidTypeface;
	private boolean favorite;
	private String mainServiceCode;
	private Typeface mainServiceTypeface;
	private boolean mainServiceUsesCustomTypeface;

	public ProgramAdapter(Context context) {
	    super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
	    mInflater = LayoutInflater.from(context);
	    cfg = AppUtil.getCfg(context);
	    favorite = getArguments().getBoolean(ARG_FAVORITES);
	    if (favorite) {
		mainServiceCode = AppUtil.getCfg(context).serviceCode();
		// Bold default font; used as the main font when the main service has no custom font, and
		// as the fallback for other services without one.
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
	    // -1, the "no selection" value, and positions past the end after a reload both give false.
	    return position >= 0 && position < getCount();
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
	    ItemHolder item = (ItemHolder) view.getTag();
	    Contract.Program program = Contract.ProgramHelper.fromCursor(cursor);

	    if (favorite)
		replaceTypefaceIfNeeded(program.service, item);
	    item.bindView(program);

	    // Recycled views carry their old colour, so every non-selected row is reset to white. The
	    // selected row is re-recorded in mSelectedItem so the action mode clears the view that now
	    // shows it. Before Honeycomb no highlight is drawn, because those versions use the dialog
	    // menu.
	    if (cursor.getPosition() == mSelectedPosition) {
		mSelectedItem = view;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    view.setBackgroundColor(getResources().getColor(R.color.highlihting));
		}
	    } else {
		view.setBackgroundColor(Color.WHITE);
	    }
	}

	@Override
	public View newView(Context ctx, Cursor c, ViewGroup container) {
	    // View type 0 is the right-to-left layout, matching getItemViewType; the list only reuses
	    // views of the same type, so the layout choice stays correct on recycling.
	    int layoutId = getItemViewType(c.getPosition()) == 0 ? R.layout.li_program_rtl : R.layout.li_program;
	    View view = mInflater.inflate(layoutId, null);
	    view.setTag(new ItemHolder(view));
	    return view;
	}

	/**
	 * Rows are recycled across services, so the font is changed only when it may differ from what
	 * the row already shows. Example: a row last bound to another service gets its font and
	 * changedFont becomes true; rebinding it to the main service sees that flag, restores the main
	 * font and clears the flag. A main-service row that never changed is left as it is.
	 */
	private void replaceTypefaceIfNeeded(String serviceCode, ItemHolder holder) {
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

	public Contract.Program getProgram(int position) {
	    // getItem moves the shared cursor to the position, so fromCursor reads that row; this is
	    // why it must not be called while the cursor is being iterated elsewhere.
	    Cursor c = (Cursor) getItem(position);
	    return Contract.ProgramHelper.fromCursor(c);
	}

	@Override
	public int getItemViewType(int position) {
	    Cursor c = (Cursor) getItem(position);
	    // Reads the rtl column of the row and maps it to a boolean, then to view type 0
	    // (right-to-left) or 1 (left-to-right).
	    boolean rtl = Mapper.booleanFromInt(c.getInt(c.getColumnIndex("rtl")));
	    return rtl ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
	    // Must match the two values that getItemViewType returns.
	    return 2;
	}
    }
}
