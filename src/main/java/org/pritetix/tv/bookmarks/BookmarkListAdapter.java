/*
 * Leanback adapter that draws every item with one ThemedIconCardPresenter, made once from the
 * given context.
 */
package org.pritetix.tv.bookmarks;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import org.pritetix.presenter.ThemedIconCardPresenter;

public class BookmarkListAdapter extends ArrayObjectAdapter {
	private final ThemedIconCardPresenter presenter;

	public BookmarkListAdapter(Context context) {
		presenter = new ThemedIconCardPresenter(context);

		// The selector ignores the item, so mixed item types all share one card layout.
		setPresenterSelector(new PresenterSelector() {
			@Override
			public Presenter getPresenter(Object item) {
				return presenter;
			}
		});
	}

}
