/*
 * Lists clips, or only favorite clips, from the content provider through a cursor loader, and lets
 * the user open, play, share, star or unstar them. The favorites flag from the factory methods
 * selects the query, the options menu, the cleanup in onResume and the per-row typeface logic in
 * ClipsAdapter. A long press stores mSelectedPosition, then shows either a context menu dialog
 * before Honeycomb or a contextual action bar. Both paths read the clip at that position and pass
 * it to the onClick helpers at the end, which write favorites rows and notify the clip URI.
 */
package org.pritetix.ui.fragment.audio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
import org.pritetix.ui.activity.audio.ClipPagerActivity;
import org.pritetix.ui.fragment.BaseCursorListFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;
import org.pritetix.util.db.Mapper;

public class ClipsFragment extends BaseCursorListFragment implements AdapterView.OnItemLongClickListener,
        OkCancelDialog.DeleteDialog.DeleteListener, ContextMenuDialog.ContextMenuListener {

    private static final String STATE_SELECTED_POSITION = "selectedPosition";
    /**
     * Row chosen by a long press, or -1 when none is chosen. It survives rotation through
     * onSaveInstanceState and is reset once the dialog choice is handled or the action mode ends.
     */
    private int mSelectedPosition = -1;
    private ClipsAdapter mAdapter;
    /**
     * View of the highlighted row, kept so its background can be cleared when the action mode
     * ends. bindView replaces it whenever the selected row is rebound.
     */
    private View mSelectedItem;
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private SharePopupMenu mShareMenu;

    public static ClipsFragment newInstance() {
        ClipsFragment fragment = new ClipsFragment();
        Bundle args = new Bundle();
        args.putBoolean("favorites", false);

        fragment.setArguments(args);
        return fragment;
    }

    public static ClipsFragment newFavoriteInstance() {
        ClipsFragment fragment = new ClipsFragment();
        Bundle args = new Bundle();
        args.putBoolean("favorites", true);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CursorAdapter newCursorAdapter(Activity activity) {
        return new ClipsAdapter(activity);
    }

    @Override
    public CursorLoader newCursorLoader() {
        // Favorites are ordered by descending _id. The full list is ordered by descending
        // time_from, so the latest clip comes first.
        return isFavorites() ? new CursorLoader(getActivity(), Contract.Clips.CONTENT_URI_FAVORITES, null, null, null, "_id DESC") : new CursorLoader(getActivity(),
                Contract.Clips.CONTENT_URI, null, null, null, "time_from DESC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locale date and time formats are fetched once here and reused by every
        // ItemHolder.bindView call.
        this.dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        getListView().setOnItemLongClickListener(this);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The cast relies on the list adapter being the ClipsAdapter returned by newCursorAdapter.
        mAdapter = (ClipsAdapter) getListAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_SELECTED_POSITION, mSelectedPosition);
    }

    @Override
    public void onResume() {
        // Favorites whose starred flag is no longer 1, such as those unstarred in ClipFragment's
        // favorites mode, are deleted before super.onResume, so the list no longer shows them.
        if (isFavorites()) {
            String where = "starred!= ?";
            String[] selectionArgs = new String[] { "1" };

            getActivity().getContentResolver().delete(Contract.Clips.CONTENT_URI_FAVORITES, where, selectionArgs);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A share popup still showing is closed when the fragment pauses.
        if (mShareMenu != null) {
            if (mShareMenu.getPopupMenu() != null && mShareMenu.getPopupMenu().isShowing()) {
                mShareMenu.getPopupMenu().dismiss();
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The pager opens at the tapped position, in its favorites or full-list variant.
        if (isFavorites()) {
            startActivity(ClipPagerActivity.INTENT_FAVORITES(getActivity(), position));
        } else {
            startActivity(ClipPagerActivity.INTENT_VIEW(getActivity(), position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions outside the cursor, such as header or footer rows, are consumed without
        // showing any menu.
        if (!mAdapter.isPositionValid(position)) {
            // header / footer
            return true;
        }

        // Platforms before Honeycomb get a context menu dialog instead of an action mode, and its
        // choice comes back through onContextItemClicked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mSelectedPosition = position;

            Contract.Clip clip = mAdapter.getClip(position);

            if (clip != null) {
                ContextMenuDialog.show(getActivity(), getFragmentManager(), clip);
            }
        } else {
            // Any earlier action mode is ended before the new position is stored. Its
            // onDestroyActionMode resets mSelectedPosition and clears the old highlight, so doing
            // it in this order keeps that reset from wiping the new selection.
            finishActionMode();
            mSelectedPosition = position;

            mSelectedItem = v;
            mSelectedItem.setBackgroundColor(getResources().getColor(R.color.highlihting));

            ActionMode actionMode = getSherlockActivity().startActionMode(new ContextActionMode());
            setActionMode(actionMode);
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the favorites list gets the delete-all menu.
        if (isFavorites()) {
            getSherlockActivity().getSupportMenuInflater().inflate(R.menu.menu_favorites, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_deleteAll:
            // Delete-all asks for confirmation first, and the dialog calls onDelete once the user
            // confirms.
            showDeleteDialog();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDelete() {
        deleteAllContent();
    }

    protected void showDeleteDialog() {
        OkCancelDialog.DeleteDialog.show(getFragmentManager(), getString(R.string.applicationTitle), getString(R.string.lbl_delete_all), getString(R.string.lbl_ok),
                getString(R.string.lbl_cancel));

    }

    protected void deleteAllContent() {
        // A null selection deletes every favorites row.
        getActivity().getContentResolver().delete(Contract.Clips.CONTENT_URI_FAVORITES, null, null);
    }

    /**
     * Binds cursor rows into one of two row layouts, chosen by the clip's rtl column, and
     * highlights the selected row. In favorites mode it also sets each row's title typeface
     * according to the clip's service.
     */
    class ClipsAdapter extends CursorAdapter {

        private LayoutInflater mInflater;
        private Cfg cfg;
        private boolean favorite;
        private String mainServiceCode;
        private Typeface mainServiceTypeface;
        private Typeface androidTypeface;
        private boolean mainServiceUsesCustomTypeface;

        public ClipsAdapter(Context context) {
            // The adapter starts with no cursor, which the loader supplies later. The observer
            // flag makes the adapter react to content changes on that cursor.
            super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

            mInflater = LayoutInflater.from(context);

            cfg = AppUtil.getCfg(context);
            favorite = getArguments().getBoolean("favorites");

            // For favorites, the main service's code and typeface are cached once, so bindView
            // only asks Cfg about other services. Without a custom typeface, the main service uses
            // the bold default.
            if (favorite) {
                mainServiceCode = AppUtil.getCfg(context).serviceCode();
                androidTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

                // cache main service
                mainServiceUsesCustomTypeface = cfg.serviceUseCustomTypeface();

                if (mainServiceUsesCustomTypeface) {
                    mainServiceTypeface = cfg.serviceCustomTypeface();
                } else {
                    mainServiceTypeface = androidTypeface;
                }
            }
        }

        /**
         * Checks if the position has a valid item. Basically it returns true unless the position is set to header or footer
         * 
         * @param position
         *            the position to be checked
         * @return true in case the position points to an item in the list view false otherwise
         */
        public boolean isPositionValid(int position) {
            return position >= 0 && position < getCount();
        }

        @Override
        public void bindView(View view, Context ctx, Cursor c) {

            ItemHolder item = (ItemHolder) view.getTag();

            Contract.Clip clip = Contract.ClipHelper.fromCursor(c);

            // The typeface is settled before the text is bound, and only for favorites, which can
            // mix clips from several services.
            if (favorite) {
                replaceTypefaceIfNeeded(clip.service, item);
            }

            item.bindView(clip);

            // The saved selection is found again as rows are bound, so after rotation the same row
            // regains its highlight. Every other row has any background left over from recycling
            // removed.
            if (c.getPosition() == mSelectedPosition) {
                mSelectedItem = view;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setBackgroundColor(getResources().getColor(R.color.highlihting));
                }
            } else {
                view.setBackgroundDrawable(null);
            }
        }

        /**
         * Rows are recycled, so the holder's changedFont flag records whether the title carries
         * another service's font. Example: the main service has no custom font and a clip comes
         * from service X, which has one. The title gets X's font and changedFont becomes true.
         * When that view is later reused for a main-service clip, changedFont triggers the restore
         * to mainServiceTypeface and the flag returns to false.
         */
        private void replaceTypefaceIfNeeded(String clipServiceCode, ItemHolder holder) {

            boolean replaceTypeface = false;

            if (TextUtils.equals(mainServiceCode, clipServiceCode)) {

                // restore the main typeface in case the recycled view got another service's typeface
                if (holder.changedFont) {
                    replaceTypeface = true;
                }

            } else {
                // If the main service uses a custom typeface, every other service's clip is reset.
                // Otherwise only services with their own custom typeface are, and views that still
                // carry another service's typeface.
                boolean itemServiceUsesCustomTypeface = (mainServiceUsesCustomTypeface || holder.changedFont || cfg.serviceUseCustomTypeface(clipServiceCode));

                if (itemServiceUsesCustomTypeface) {
                    replaceTypeface = true;
                }
            }

            if (replaceTypeface) {

                Typeface typeface;

                if (TextUtils.equals(mainServiceCode, clipServiceCode)) {
                    typeface = mainServiceTypeface;

                    holder.setTypeface(typeface, false);
                } else {
                    typeface = cfg.serviceCustomTypeface(clipServiceCode);
                    // If the clip's service has no typeface of its own, the bold default is used.
                    typeface = typeface != null ? typeface : androidTypeface;

                    holder.setTypeface(typeface, true);
                }
            }
        }

        @Override
        public View newView(Context ctx, Cursor c, ViewGroup container) {

            // View type 0, an rtl row, gets the mirrored layout. getItem moves the cursor, but
            // only to the position it already holds.
            int layoutResId = getItemViewType(c.getPosition()) == 0 ? R.layout.li_clip_rtl : R.layout.li_clip;

            View view = mInflater.inflate(layoutResId, null);
            // The ItemHolder kept in the tag lets bindView reuse the title view without looking it
            // up again.
            view.setTag(new ItemHolder(view));

            return view;
        }

        public Contract.Clip getClip(int position) {
            // getItem moves the adapter's cursor to the position and returns it, so the clip is
            // read from that row.
            Cursor c = (Cursor) getItem(position);
            return Contract.ClipHelper.fromCursor(c);
        }

        @Override
        public int getItemViewType(int position) {

            Cursor c = (Cursor) getItem(position);

            // The rtl column is stored as an int and mapped to a boolean. The returned 0 or 1 must
            // stay below getViewTypeCount.
            boolean rtl = Mapper.booleanFromInt(c.getInt(c.getColumnIndex("rtl")));

            return rtl ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Holds a row's title view and records whether its typeface belongs to a service other than
     * the main one.
     */
    class ItemHolder {

        TextView titleView;
        boolean changedFont;

        public ItemHolder(View view) {
            titleView = view.findViewById(R.id.li_clip_title);
        }

        public void bindView(Contract.Clip clip) {

            // Without a start time only the title shows. Otherwise the locale date, a space and
            // the time form a first line above the title.
            if (clip.timeFrom == null || clip.timeFrom == 0) {
                titleView.setText(clip.title);
            } else {
                Date d = new Date(clip.timeFrom);

                titleView.setText(dateFormat.format(d) + " " + timeFormat.format(d) + "\n" + clip.title);
            }
        }

        public void setTypeface(Typeface typeface, boolean replaced) {
            // A null typeface is ignored and leaves changedFont as it was. replaced is true only
            // when another service's font is applied.
            if (typeface != null) {
                this.changedFont = replaced;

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

    @Override
    public void onContextItemClicked(String title, int position, int menuId) {
        // The stored position is checked against the current cursor count, since the list may have
        // changed while the dialog was open. The selection is cleared afterwards in every case.
        if (mAdapter.isPositionValid(mSelectedPosition)) {
            Contract.Clip clip = mAdapter.getClip(mSelectedPosition);

            if (clip != null) {
                switch (menuId) {
                case R.id.menu_favorite_starred:
                    onClickStarred(clip);
                    break;
                case R.id.menu_favorite_unstarred:
                    onClickUnstarred(clip);
                    break;

                case R.id.menu_share:
                    onClickShare(clip);
                    break;

                case R.id.menu_play_audio:
                    onClickPlayAudio(clip);
                    break;

                default:
                    break;
                }
            }
        }

        mSelectedPosition = -1;
    }

    /**
     * Contextual Action Bar Implementation
     */
    public class ContextActionMode implements ActionMode.Callback {

        /**
         * Only one of these two items is visible. 'starred' shows when the clip is already a
         * favorite, and choosing it removes the favorite. 'unstarred' shows otherwise, and
         * choosing it adds one.
         */
        private MenuItem mMenuStarred;
        private MenuItem mMenuUnstarred;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            getSherlockActivity().getSupportMenuInflater().inflate(R.menu.context_clip, menu);

            // mSelectedPosition was set in onItemLongClick just before this action mode started.
            Contract.Clip clip = mAdapter.getClip(mSelectedPosition);

            mMenuStarred = menu.findItem(R.id.menu_favorite_starred);
            mMenuUnstarred = menu.findItem(R.id.menu_favorite_unstarred);

            setStarredOptionsStatus(clip);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu set up in onCreateActionMode unchanged when the mode
            // refreshes.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (mAdapter.isPositionValid(mSelectedPosition)) {
                Contract.Clip clip = mAdapter.getClip(mSelectedPosition);

                if (clip != null) {
                    switch (item.getItemId()) {
                    case R.id.menu_favorite_starred:
                        onClickStarred(clip);

                        // In the favorites list the row disappears, so the mode ends. In the full
                        // list the menu swaps to the add option instead.
                        if (isFavorites()) {
                            finishActionMode();
                        } else {
                            setStarredOptionsStatus(clip);
                        }

                        break;

                    case R.id.menu_favorite_unstarred:
                        onClickUnstarred(clip);
                        // onClickUnstarred works on a copy reloaded from the provider, so this
                        // clip's flag is set here for the menu to show the remove option.
                        clip.starred = true;

                        setStarredOptionsStatus(clip);
                        break;

                    case R.id.menu_play_audio:
                        onClickPlayAudio(clip);
                        break;

                    case R.id.menu_share:
                        onClickShare(clip);
                        break;
                    default:
                        break;

                    }
                }
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the highlight and the selection whenever the mode ends, whether the user
            // closed it or finishActionMode did.
            if (mSelectedItem != null)
                mSelectedItem.setBackgroundDrawable(null);

            mSelectedItem = null;
            mSelectedPosition = -1;
        }

        private void setStarredOptionsStatus(Contract.Clip clip) {
            mMenuStarred.setVisible(clip.starred);
            mMenuUnstarred.setVisible(!clip.starred);
        }
    }

    private void onClickShare(Contract.Clip clip) {

        TrackingUtils.clipSharred(clip.clipId, clip.title);

        // The popup anchors to the share action item if present, else to the invisible button,
        // else to the delete-all button. With no anchor found, it is dismissed instead of shown.
        mShareMenu = new SharePopupMenu(getActivity(), true, IntentUtil.SHARE_CLIP(clip));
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
        } else {
            mShareMenu.getPopupMenu().dismiss();
        }
    }

    private void onClickPlayAudio(Contract.Clip clip) {
        MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), clip, isFavorites());
    }

    private void onClickStarred(Contract.Clip clip) {
        // Clearing the flag first lets the action mode show the add option afterwards. The
        // favorites row is then deleted and the clip URI notified, so lists refresh the star.
        clip.starred = false;

        ContentResolver cr = getActivity().getContentResolver();
        Uri uri = Contract.Clips.buildFavoriteClipUri(clip.clipId);
        cr.delete(uri, null, null);
        cr.notifyChange(Contract.Clips.CONTENT_URI, null);
    }

    private void onClickUnstarred(Contract.Clip clip) {

        ContentResolver cr = getActivity().getContentResolver();

        // The clip is reloaded by id from the provider. Only an exact single match is copied into
        // favorites, tracked, downloaded and announced through the clip URI. A returned cursor is
        // always closed at the end.
        Cursor c = cr.query(Contract.Clips.buildClipUri(clip.clipId), null, null, null, null);

        if (c != null && c.getCount() == 1 && c.moveToFirst()) {
            clip = Contract.ClipHelper.fromCursor(c);

            TrackingUtils.clipStarred(clip.clipId, clip.title);

            clip.starred = true;

            ContentValues cv = Contract.ClipHelper.toFavoriteContentValues(clip);
            cr.insert(Contract.Clips.CONTENT_URI_FAVORITES, cv);
            cr.notifyChange(Contract.Clips.CONTENT_URI, null);

            clip.starred = true;

            AppUtil.getDownloadManager(getActivity()).downloadFiles(clip, getActivity(), true);
        }

        if (c != null) {
            c.close();
        }
    }
}
