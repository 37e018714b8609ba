/*
 * Audio-page variant of the categories screen. It zips five sources into one result with
 * CategoriesDataCombiner: live audio data, audio shows with and without a category, unfinished
 * audios with a limit of 5, and type-2 bookmarks. zip emits only once every source has emitted.
 * The result goes to the base class handlers, and renderCategories builds the LiveFeedAdapter on
 * the first result and afterwards only updates its categories.
 */
package org.pritetix.presenter2;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.database.CacheKeys;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.adapter.LiveFeedAdapter;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;

public class LiveAudioPresenter extends BaseCategoriesPresenter {

	@Override
	void renderCategories(CategoriesDataWrapper dataWrapper) {
		if (categoriesState.get() == null) {
			LiveFeedAdapter adapter = new LiveFeedAdapter(dataWrapper, this, this, this);
			categoriesState.set(adapter);
		} else {
			categoriesState.get().setCategories(dataWrapper);
		}
	}

	@Override
	protected void loadCategories() {
		addDisposable(Observable.zip(
				LiveFeedRepository.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.AUDIO_PAGE),
				MediaRepository.getAudioShowsWithCategory(),
				MediaRepository.getAudioShows(),
				MediaRepository.getUnfinishedAudiosLimited(5),
				BookmarkRepository.getBookmarksByType(2), CategoriesDataCombiner.INSTANCE
		).compose(RxUtils.applyMainSchedulers())
				.flatMap(CacheKeys::withRequestConfig)
				.subscribe(this::onCategoriesResult, this::onCategoriesError));
	}

}
