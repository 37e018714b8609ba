/*
 * Backs one row of a data-bound bookmarks list, and the layout id chosen by the constructor
 * decides which kind of row it is. A row can be a placeholder, a continue-watching row holding a
 * nested list of ContinueWatchingViewModel items, or a bookmark row in a light or dark layout.
 * Layout bindings call onClick, showMenu, openContinueWatching and onCancel, and each of these
 * forwards to the BookmarkActions listener given at construction. Popup menu choices come back
 * through onMenuItemClick, which stores the listener's offline answer in savedOffline. equals
 * compares bookmark rows by content and offline state, and compares other rows by layout only.
 */
package org.pritetix.bookmark;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import java.util.List;

import me.tatarka.bindingcollectionadapter2.OnItemBind;

import org.pritetix.frd.R;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class BookmarkViewModel extends BaseObservable {

    /**
     * Set only by the bookmark-row constructor; it stays null for placeholder and
     * continue-watching rows.
     */
    public final ObservableField<Bookmark> bookmark = new ObservableField<>();
    public final ObservableBoolean empty = new ObservableBoolean();
    public final ObservableBoolean expanded = new ObservableBoolean();
    /**
     * Starts from the bookmark's stored offline flag, then takes the listener's answer on each
     * toggle; showMenu reads it to decide whether the offline entry is offered.
     */
    public final ObservableBoolean savedOffline = new ObservableBoolean();

    /**
     * Filled only by the continue-watching constructor, with one view model per progress entry, in
     * input order.
     */
    public final ObservableList<ContinueWatchingViewModel> continueWatchingItems = new
            ObservableArrayList<>();
    /**
     * Every nested item gets the same binding variable and page layout, whatever its position.
     */
    public final OnItemBind<ContinueWatchingViewModel> itemBinding =
            (binding, position, item) -> binding.set(6, R.layout.item_bookmarks_continue_watching_page);

    /**
     * Receives user actions from the row; onToggleOffline returns the new offline state, which the
     * row then stores.
     */
    public interface BookmarkActions {
        void onOpen(Bookmark bookmark);

        void onUnsave(BookmarkViewModel viewModel);

        void onRefresh();

        void onShare(Bookmark bookmark);

        boolean onToggleOffline(Bookmark bookmark);

        void onOpenContinueWatching();
    }

    private int layoutId;
    private BookmarkActions listener;

    /**
     * Starts as a placeholder row with the item_empty layout, and with no bookmark and no
     * listener.
     */
    public BookmarkViewModel() {
        layoutId = R.layout.item_empty;
        empty.set(true);
        expanded.set(false);
    }

    /**
     * Returns true for every item id, so the click counts as consumed even when no case matches.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bookmark_item_offline:
                // only audio and video bookmarks are sent to analytics
                if (bookmark.get() != null && (bookmark.get().isAudio() || bookmark.get().isVideo())) {
                    // Passes the audio when the bookmark is audio and the video otherwise, which
                    // matches the guard above.
                    AnalyticsHelper.trackBookmarkDownloadStart(bookmark.get().isAudio() ? bookmark.get().getAudio() : bookmark.get().getVideo());
                }
                // The listener decides the new state, and storing its result keeps savedOffline
                // and the next menu in step.
                boolean offline = listener.onToggleOffline(bookmark.get());
                savedOffline.set(offline);
                break;
            case R.id.menu_bookmark_item_share:
                listener.onShare(bookmark.get());
                break;
            case R.id.menu_bookmark_item_unsave:
                listener.onUnsave(this);
                break;
        }
        return true;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public boolean isBookmarkLayout() {
        // Both the light and the dark bookmark layouts count as bookmark rows.
        return getLayoutId() == R.layout.item_bookmark || getLayoutId() == R.layout.item_bookmark_dark;
    }

    public boolean isContinueWatchingLayout() {
        return getLayoutId() == R.layout.item_bookmarks_continue_watching;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BookmarkViewModel) {
            BookmarkViewModel viewModel = (BookmarkViewModel) o;
            // Two bookmark rows are equal when their bookmarks are equal and their offline flags
            // match, so toggling offline makes a row differ from its earlier copy.
            if (isBookmarkLayout() && viewModel.isBookmarkLayout()) {
                return bookmark.get().equals(viewModel.bookmark.get())
                        && savedOffline.get() == viewModel.savedOffline.get();
            }
            // Otherwise only layout ids decide: two item_empty rows are equal, while an item_empty
            // row and a bookmark row are not.
            return getLayoutId() == viewModel.getLayoutId();
        } else {
            // Objects of other types fall back to the inherited equals.
            return super.equals(o);
        }
    }

    public void onClick() {
        listener.onOpen(bookmark.get());
    }

    public void openContinueWatching() {
        listener.onOpenContinueWatching();
    }

    public void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_bookmark_item, popupMenu.getMenu());
        // Once the bookmark is saved offline, the offline entry is removed, so this menu can start
        // an offline save but cannot undo one.
        if (savedOffline.get() == true) {
            popupMenu.getMenu().removeItem(R.id.menu_bookmark_item_offline);
        }
        popupMenu.setOnMenuItemClickListener(item -> BookmarkViewModel.this.onMenuItemClick(item));
        popupMenu.show();
    }

    public void onCancel() {
        listener.onRefresh();
    }

    public void setExpanded(Boolean expand) {
        expanded.set(expand);
    }

    // Empty
    public BookmarkViewModel(int viewTypeId, BookmarkActions listener) {
        // The given layout id decides the row kind; empty stays true and no bookmark is set.
        this.layoutId = viewTypeId;
        empty.set(true);
        expanded.set(false);
        this.listener = listener;
    }

    // Continue watching
    public BookmarkViewModel(List<MediaProgressWrapper> itemViewModelRawList,
                             ContinueWatchingViewModel.ContinueWatchingActions continueWatchingActions,
                             BookmarkActions listener) {
        // empty keeps its default of false here, so this row is not empty, and bookmark stays
        // null.
        this.layoutId = R.layout.item_bookmarks_continue_watching;
        expanded.set(false);
        this.listener = listener;
        // After the clear, the list holds exactly one entry per element of itemViewModelRawList.
        continueWatchingItems.clear();
        for (MediaProgressWrapper mediaProgress : itemViewModelRawList) {
            continueWatchingItems
                    .add(new ContinueWatchingViewModel(mediaProgress, continueWatchingActions));
        }
    }

    // Bookmark item
    public BookmarkViewModel(Bookmark bookmark, BookmarkActions listener) {
        this(bookmark, listener, false);
    }

    public BookmarkViewModel(Bookmark bookmark, BookmarkActions listener, boolean dark) {
        if (dark) {
            // dark picks item_bookmark_dark instead of item_bookmark, and both pass
            // isBookmarkLayout.
            this.layoutId = R.layout.item_bookmark_dark;
        } else {
            this.layoutId = R.layout.item_bookmark;
        }
        this.bookmark.set(bookmark);
        empty.set(false);
        expanded.set(false);
        // Reads the bookmark's stored offline flag, so bookmark must be non-null here.
        savedOffline.set(bookmark.isSavedToOffline());
        this.listener = listener;
    }
}
