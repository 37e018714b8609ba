/*
 * Loads the live feed and reflects it in a bindable adapter and the state helper. loadLive
 * subscribes to LiveFeedRepository. onLiveLoaded creates a LiveFeedAdapter2 on the first result
 * and updates that same adapter afterwards, then records the empty or content state; onLiveError
 * records offline. The loading flag marks a user refresh: when it is set, loadLive skips the
 * full-screen progress state. Article and media clicks from the adapter are forwarded to the view.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableField;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import org.pritetix.adapter.LiveFeedAdapter2;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.utils.RxUtils;

public class LivePresenter extends BaseViewModel<LivePresenter.LiveView> implements LiveWidgetAdapter.LiveItemListener {

    /**
     * True while a refresh started by reloadLive or refreshLive(true) is running; both the success
     * and the error callbacks clear it.
     */
    public final ObservableField<Boolean> loading = new ObservableField<>(false);
    public final ObservableField<LiveFeedAdapter2> liveItems = new ObservableField<>();

    private void onLiveLoaded(final LiveDataWrapper wrapper) throws Throwable {
        // showSingleLive is called whenever the wrapper reports a single live, independently of
        // the empty check below.
        if (wrapper.hasSingleLive()) {
            getView().showSingleLive();
        }
        // The adapter is created only once so the bound instance stays the same; later loads push
        // new data into it.
        if (liveItems.get() == null) {
            liveItems.set(new LiveFeedAdapter2(wrapper, this));
        } else {
            liveItems.get().updateLiveWidget(wrapper);
        }
        if (wrapper.isEmpty()) {
            getStateHelper().showEmpty();
            state = "empty";
        } else {
            getStateHelper().showContent();
            state = "content";
        }
        loading.set(false);
    }

    private void onLiveError(Throwable e) throws Throwable {
        Timber.e(RxJava2Debug.getEnhancedStackTrace(e), "Error loading live feed");
        getStateHelper().showOffline();
        state = "offline";
        loading.set(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        getStateHelper().restoreState(state);
    }

    @Override
    public void onArticleClicked(final Article article) {
        getView().openArticle(article);
    }

    public void loadLive() {
        // Progress is shown only when no refresh is flagged, so a user refresh keeps the current
        // content visible. Each call starts a new subscription.
        if (!loading.get()) {
            getStateHelper().showProgress();
            state = "progress";
        }
        addDisposable(LiveFeedRepository
                .getLiveFeedData()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLiveLoaded, this::onLiveError));
    }

    public void reloadLive() {
        loading.set(true);
        loadLive();
    }

    public void refreshLive(boolean value) {
        // Passing false runs a full load with the progress state; passing true behaves like
        // reloadLive.
        loading.set(value);
        loadLive();
    }

    @Override
    public void openMedia(final Media media) {
        getView().openMedia(media);
    }

    @Override
    public void onInfoClicked(final Category category, final boolean follow) {

    }

    @Override
    public void onReminderChanged(final boolean reminder) {
    }

    public interface LiveView extends StatefulView {

        void showSingleLive();

        void openMedia(Media media);

        void openArticle(Article article);
    }

    @Override
    public void onCreate(final Bundle args, final Bundle state) {
        super.onCreate(args, state);
    }
}
