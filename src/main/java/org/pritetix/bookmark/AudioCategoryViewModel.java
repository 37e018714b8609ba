/*
 * Drives one audio show entry: it loads the show's audio clips, opens the show, and subscribes or
 * unsubscribes it through ShowWatchStore, reporting back to an AudioCategoryListener. toggleShow
 * flips checked at once, shows a message and starts the store request. The loading flag blocks
 * further toggles until onToggleResult or onToggleError clears it, and an error flips checked
 * back. A successful change is posted on the EventBus as a CategoryState, and updateShowStatus
 * lets outside code set checked for a matching category id.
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

public class AudioCategoryViewModel extends ContentViewModel {
    private CompositeDisposable disposables;
    private AudioCategoryListener listener;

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
    public AudioCategoryViewModel() {
        this.active.set(false);
    }

    /**
     * Picks refreshShowWatch to subscribe and removeShowWatch to unsubscribe, both with the flag
     * true, and routes the outcome through RxUtils.applyMainSchedulers to the two handlers.
     */
    private void toggleSubscription(boolean subscribe) {
        (subscribe ? ShowWatchStore.refreshShowWatch(category, true) : ShowWatchStore.removeShowWatch(category, true))
                .compose(RxUtils.applyMainSchedulers()).subscribe(
                result -> onToggleResult(subscribe, result),
                throwable -> onToggleError(throwable)
        );
    }

    private void onToggleResult(boolean subscribed, Boolean result) throws Throwable {
        // A false result posts nothing and leaves checked as toggled; only a true result announces
        // the new state.
        if (result) {
            EventBus.getDefault().post(CategoryState.of(category, true, subscribed));
        }
        loading = false;
    }

    private void onToggleError(Throwable throwable) throws Throwable {
        // Reverts the optimistic flip made in toggleShow.
        checked.set(!checked.get());
        Timber.e(throwable, "Error applying show status");
        loading = false;
    }

    private void onItemsLoaded(List items) throws Throwable {
        // An empty list shows the no-episode message instead of handing the category to the
        // listener.
        if (!items.isEmpty()) {
            listener.onItemsAvailable(category);
        } else {
            showMessage(R.string.video_show_detail_no_episode_to_watch);
        }
    }

    private void showMessage(int message) {
        listener.onMessage(message);
    }

    @Override
    public void loadItems() {
        // The subscription is kept in disposables, and each successful list goes to onItemsLoaded.
        disposables.add(
                MediaRepository.getAudioClips(category.getId())
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(
                                items -> onItemsLoaded(items),
                                throwable -> {
                                    // Load failures are logged and a connection error message
                                    // reaches the listener.
                                    Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable));
                                    showMessage(R.string.msg_connection_error);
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
        // For example, with checked true the entry flips to false, picks the unchecked message and
        // calls toggleSubscription(false); analytics is tracked only on the subscribe branch.
        if (checked.get()) {
            checked.set(false);
            message = R.string.action_show_news_unchecked;
        } else {
            checked.set(true);
            message = R.string.action_show_news_checked;
            AnalyticsHelper.trackSubscribeFav(category, "audio");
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

    public interface AudioCategoryListener {
        void onItemsAvailable(Category category);
        void onCategoryOpen(Category category);
        void onMessage(int message);
    }


    public AudioCategoryViewModel(AudioCategoryListener listener, Category category) {
        this.listener = listener;
        this.disposables = new CompositeDisposable();
        this.category = category;

        // Unlike the no-argument constructor, this one marks the entry active and reads the
        // starting checked state from ShowWatchStore.
        this.active.set(true);
        this.name.set(category.getName());
        this.iconUrl.set(category.getSquareIcon());
        this.checked.set(ShowWatchStore.hasShowWatch(this.category, true));
    }
}
