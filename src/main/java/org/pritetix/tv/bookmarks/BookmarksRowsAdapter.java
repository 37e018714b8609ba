/*
 * Leanback adapter for bookmarked content that can swap its items for a single empty-state card.
 * Content items use the presenter passed in. An ItemInfo built once from the video or audio
 * strings is drawn by a DescriptionCardPresenter.
 */
package org.pritetix.tv.bookmarks;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import org.pritetix.frd.R;
import org.pritetix.leanback.model.ItemInfo;
import org.pritetix.presenter.DescriptionCardPresenter;

/**
 * Adapter for bookmarked items, shows an {@link ItemInfo} as empty state if needed.
 */
public class BookmarksRowsAdapter extends ArrayObjectAdapter {
	private final Presenter contentPresenter;
	private final DescriptionCardPresenter emptyStatePresenter;
	private final ItemInfo emptyItem;

	public BookmarksRowsAdapter(Context context, Presenter contentPresenterInput, boolean showVideos) {
		contentPresenter = contentPresenterInput;
		emptyStatePresenter = new DescriptionCardPresenter(context);
		emptyItem = new ItemInfo(
				context.getString(showVideos ? R.string.tv_saved_empty_bookmarks_videos : R.string.tv_saved_empty_bookmarks_audios),
				context.getString(showVideos ? R.string.tv_saved_empty_bookmarks_videos_desc : R.string.tv_saved_empty_bookmarks_audios_desc),
				R.drawable.ic_bookmark_border_white_24dp
		);

		// present different card based on item type
		setPresenterSelector(new PresenterSelector() {
			@Override
			public Presenter getPresenter(Object item) {
				// Any ItemInfo gets the empty-state card, not only emptyItem.
				if (item instanceof ItemInfo) {
					return emptyStatePresenter;
				}
				return contentPresenter;
			}
		});
	}

	public boolean isEmptyItemPresent() {
		// Uses contains, so it matches this emptyItem instance or any item equal to it.
		return unmodifiableList().contains(emptyItem);
	}

	public void showEmptyState() {
		// Clearing first leaves the empty card as the only item, even on repeated calls.
		clear();
		add(emptyItem);
	}
}
