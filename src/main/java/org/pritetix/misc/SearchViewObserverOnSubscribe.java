/*
 * Turns a SearchView's query callbacks into an Observable of SearchEvent values, one for each text
 * change or submit, tagged by EventType. Each subscription installs its own listener on the view
 * and replaces any earlier one. The emitter's cancellable removes that listener again on dispose.
 */
package org.pritetix.misc;

import android.widget.SearchView;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class SearchViewObserverOnSubscribe implements ObservableOnSubscribe<SearchViewObserverOnSubscribe.SearchEvent> {

	public enum EventType {
		EVENT_TEXT_SUBMIT,
		EVENT_TEXT_CHANGE
	}

	public static class SearchEvent {
		private final EventType type;
		private final String text;

		public SearchEvent(EventType type, String text) {
			this.type = type;
			this.text = text;
		}

		public EventType getType() {
			return type;
		}

		public String getText() {
			return text;
		}
	}

	private SearchView searchView;

	private SearchView.OnQueryTextListener currentListener;

	public SearchViewObserverOnSubscribe(SearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void subscribe(final ObservableEmitter<SearchEvent> emitter) throws Exception {
		final SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// After disposal the listener returns false, so the SearchView falls back to its
				// own default handling.
				if (!emitter.isDisposed()) {
					emitter.onNext(new SearchEvent(EventType.EVENT_TEXT_SUBMIT, query));
					return true;
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (!emitter.isDisposed()) {
					emitter.onNext(new SearchEvent(EventType.EVENT_TEXT_CHANGE, newText));
					return true;
				}
				return false;
			}
		};
		searchView.setOnQueryTextListener(listener);
		// Remembered so the cancellable below can tell whether this listener is still the
		// installed one.
		currentListener = listener;
		emitter.setCancellable(() -> {
			// Clears the view's listener only if no later subscription has replaced it, so
			// disposing an older subscription cannot detach a newer one.
			if (currentListener == listener) {
				currentListener = null;
				searchView.setOnQueryTextListener(null);
			}
		});
	}
}
