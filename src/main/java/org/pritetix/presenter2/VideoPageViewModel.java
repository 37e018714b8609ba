/*
 * Fills the video page's category feed by zipping five repository streams into one
 * CategoriesDataWrapper and showing it through a HomeLiveAdapter. The adapter is created on the
 * first result and then updated with each new one.
 */
package org.pritetix.presenter2;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.database.CacheKeys;
import org.pritetix.adapter.HomeLiveAdapter;
import org.pritetix.model.entity.CategoriesDataWrapper;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.repository.BookmarkRepository;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;

public class VideoPageViewModel extends BaseCategoriesPresenter {

    @Override
    void renderCategories(CategoriesDataWrapper data) {
        if (categoriesState.get() == null) {
            categoriesState.set(new HomeLiveAdapter(data, this, this, this));
        } else {
            categoriesState.get().setCategories(data);
        }
    }

    @Override
    protected void loadCategories() {
        // zip emits only after all five sources emit, pairing items by index. An error from any
        // source ends it and reaches onCategoriesError. Source order must match
        // CategoriesDataCombiner's parameters.
        addDisposable(Observable.zip(
                LiveFeedRepository.getLiveDataWrapper(LiveDataWrapper.LiveDataSet.VIDEO_PAGE),
                MediaRepository.getVideoShowsWithCategory(),
                MediaRepository.getVideoShows(),
                MediaRepository.getUnfinishedVideos(),
                BookmarkRepository.getBookmarksByType(3),
                CategoriesDataCombiner.INSTANCE)
                .compose(RxUtils.applyMainSchedulers())
                .flatMap(CacheKeys::withRequestConfig)
                .subscribe(this::onCategoriesResult, this::onCategoriesError)
        );
    }
}
