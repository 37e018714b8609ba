/*
 * Shows one category with a subscribe toggle and keeps that toggle in step with ShowWatchStore.
 * toggleSubscription flips selected at once, then asks the store to add or remove the watch for
 * this category under the subclass's audio flag, with results delivered on the main schedulers. A
 * loading flag blocks further taps until the request ends. Each callback checks that the holder
 * still shows the requested category before it touches the holder's own state, because the holder
 * can be rebound in the meantime.
 */
package org.pritetix.adapter.articlelist.media;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;
import org.greenrobot.eventbus.EventBus;
import org.pritetix.model.entity.Category;
import org.pritetix.repository.ShowWatchStore;
import org.pritetix.utils.RxUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.state.CategoryState;

public abstract class BaseCategoryHolder extends RecyclerView.ViewHolder {
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> icon = new ObservableField<>();
    public final ObservableField<Boolean> selected = new ObservableField<>();
    private MediaActionListener listener;
    private boolean loading;
    private Category category;

    public BaseCategoryHolder(View view, MediaActionListener listener) {
        super(view);

        this.listener = listener;
    }

    private void updateSubscription(boolean select) {
        // This is captured now because bind can replace category before the request completes.
        final Category requested = category;
        (select
                ? ShowWatchStore.refreshShowWatch(category, isAudio())
                : ShowWatchStore.removeShowWatch(category, isAudio()))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onSubscriptionResult(requested, select, result),
                        throwable -> onSubscriptionError(requested, select, throwable));
    }

    private void onSubscriptionResult(Category requested, boolean select, Boolean result) throws Throwable {
        // An event is posted only when the store returns true, but the listener is told about the
        // toggle either way.
        if (result) {
            EventBus.getDefault().post(CategoryState.of(requested, isAudio(), select));
        }
        listener.onCategoryToggled(requested, select);
        // This is an identity check: if the holder was rebound to another category, the loading
        // flag belongs to that bind and is left alone.
        if (requested == category) {
            loading = false;
        }
    }

    private void onSubscriptionError(Category requested, boolean select, Throwable throwable) throws Throwable {
        // revert the optimistic toggle
        if (requested == category) {
            selected.set(!select);
            loading = false;
        }
        // The listener gets the reverted state even when the holder has moved on to another
        // category.
        listener.onCategoryToggled(requested, !select);
        Timber.e(throwable);
    }

    public void bind(Category category) {
        title.set(category.getName());
        icon.set(category.getIcon());
        selected.set(ShowWatchStore.hasShowWatch(category, isAudio()));
        this.category = category;
        // Rebinding clears loading, so a request still running for the previous category no longer
        // blocks taps here.
        loading = false;
    }

    public void openCategory() {
        if (category != null) {
            listener.openCategory(category);
        }
    }
    public void toggleSubscription() {
        // Taps are dropped while a request is in flight, so at most one add or remove is pending
        // per bind.
        if (loading) {
            return;
        }

        loading = true;
        if (selected.get()) {
            selected.set(false);
        } else {
            selected.set(true);
            // Only subscribing is tracked; unsubscribing sends no analytics.
            AnalyticsHelper.trackSubscribeFav(category, isAudio() ? "audio" : "video");
        }

        // The new state is passed on: true refreshes the watch and false removes it.
        updateSubscription(selected.get());
    }

    /**
     * Selects which store entries and which event flag this holder works with.
     */
    abstract boolean isAudio();
}
