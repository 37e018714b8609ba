/*
 * Drives one video show entry: it loads the show's video clips, opens the show, and subscribes or
 * unsubscribes it through ShowWatchStore, reporting back to a VideoCategoryListener. toggleShow
 * flips checked at once, shows a message and starts the store request. The loading flag blocks
 * further toggles until a handler clears it, and an error flips checked back. A successful change
 * is posted on the EventBus as a CategoryState, and updateShowStatus syncs checked for a matching
 * category id.
 */
package org.pritetix.bookmark;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ShowWatchStore;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.state.CategoryState;

public class VideoCategoryViewModel extends ContentViewModel {
    private CompositeDisposable disposables;
    private VideoCategoryListener listener;

    private Category category;

    /**
     * True while a subscription change is in flight; toggleShow sets it and both completion
     * handlers clear it.
     */
    private boolean loading;

    /**
     * Builds an inactive entry with no listener, category or disposables; the show actions rely on
     * the two-argument constructor.
     */
    public VideoCategoryViewModel() {
        this.active.set(false);
    }

    /**
     * Picks refreshShowWatch to subscribe and removeShowWatch to unsubscribe, both with the flag
     * false, and routes the outcome through RxUtils.applyMainSchedulers to the two handlers.
     */
    private void toggleSubscription(boolean subscribe) {
        (subscribe ? ShowWatchStore.refreshShowWatch(category, false) : ShowWatchStore.removeShowWatch(category, false))
                .compose(RxUtils.applyMainSchedulers()).subscribe(
                result -> onToggleResult(subscribe, result),
                throwable -> onToggleError(throwable)
        );
    }

    private void onToggleResult(boolean subscribed, Boolean result) throws Throwable {
        // A false result posts nothing and leaves checked as toggled; only a true result announces
        // the new state.
        if (result) {
            EventBus.getDefault().post(CategoryState.of(category, false, subscribed));
        }
        loading = false;
    }

    private void onToggleError(Throwable throwable) throws Throwable {
        // Reverts the optimistic flip made in toggleShow.
        checked.set(!checked.get());
        Timber.e(throwable);
        loading = false;
    }

    private void onItemsLoaded(List items) throws Throwable {
        // An empty list shows the empty-title message instead of handing the category to the
        // listener.
        if (!items.isEmpty()) {
            listener.onItemsAvailable(category);
        } else {
            showMessage(R.string.empty_title);
        }
    }

    private void showMessage(int message) {
        listener.onMessage(message);
    }

    @Override
    public void loadItems() {
        // The subscription is kept in disposables; each successful list goes to onItemsLoaded.
        disposables.add(
                MediaRepository.getVideoClipsByShowId(category.getId())
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(
                                items -> onItemsLoaded(items),
                                throwable -> {
                                    // A load failure is logged here, and no message is sent to the
                                    // listener.
                                    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
                                }));
    }

    @Override
    public void openCategory() {
        listener.onCategoryOpen(category);
    }

    @Override
    public void toggleShow() {
        // Ignores taps while an earlier change is still pending.
        if (loading) return;
        this.loading = true;
        int message;
        // For example, with checked false the entry flips to true, tracks a video subscription,
        // picks the checked message and calls toggleSubscription(true).
        if (checked.get()) {
            checked.set(false);
            message = R.string.action_show_news_unchecked;
        } else {
            checked.set(true);
            message = R.string.action_show_news_checked;
            AnalyticsHelper.trackSubscribeFav(category, "video");
        }

        toggleSubscription(checked.get());

        // The message is shown before the store answers, so it describes the requested change, not
        // its result.
        showMessage(message);
    }

    public void updateShowStatus(int categoryId, boolean isActive) {
        // Does nothing on the no-argument instance, whose category is null, or when the id belongs
        // to another category.
        if (category!=null) {
            if (category.getId() == categoryId) {
                this.checked.set(isActive);
            }
        }
    }

    public interface VideoCategoryListener {
        void onItemsAvailable(Category category);
        void onCategoryOpen(Category category);
        void onMessage(int message);
    }

    public VideoCategoryViewModel(VideoCategoryListener listener, Category category) {
        this.listener = listener;
        this.disposables = new CompositeDisposable();
        this.category = category;
        // Stays inactive even with a category, unlike the audio counterpart; the icon comes from
        // getIcon and checked from ShowWatchStore.
        this.active.set(false);
        this.name.set(category.getName());
        this.iconUrl.set(category.getIcon());
        this.checked.set(ShowWatchStore.hasShowWatch(this.category, false));
    }
}
