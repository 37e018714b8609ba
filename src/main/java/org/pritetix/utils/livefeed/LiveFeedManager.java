/*
 * Keeps one live feed and per-service maps of audio and video categories, loading both
 * asynchronously through the repositories and serving them to callers. The constructor calls init,
 * which starts the primary service's category requests and then the live feed request. While no
 * feed is cached, getLiveFeed hands out an Observable whose emitter waits in pendingSubscribers
 * until onLiveFeedLoaded or onLiveFeedError serves it and clears the list. getCategory reads the
 * maps and, on a miss, starts a per-service load that loadingServices guards against repeats.
 * Every subscription is composed with RxUtils.applyMainSchedulers and registered with the
 * application through addDisposable.
 */
package org.pritetix.utils.livefeed;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pritetix.RfeApplication;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveFeed;
import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.base.Media;
import org.pritetix.repository.LiveFeedRepository;
import org.pritetix.repository.MediaRepository;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.RxUtils;

public class LiveFeedManager {
    private RfeApplication app;
    /**
     * Service id to a map of category id to Category for audio shows; getCategory looks entries up
     * by the media's show id.
     */
    private Map<Integer, Map<Integer, Category>> audioCategories;
    private Map<Integer, Map<Integer, Category>> videoCategories;
    private LiveFeed currentFeed;
    /**
     * Emitters that subscribed while currentFeed was null; they get no value until a feed result
     * arrives.
     */
    private List<ObservableEmitter<LiveFeed>> pendingSubscribers;
    /**
     * Services with category requests in flight. Membership is checked with List.contains, so
     * Service equality decides what counts as a repeat.
     */
    private List<Service> loadingServices;

    public LiveFeedManager(RfeApplication app) {
        this.app = app;
        this.audioCategories = new HashMap<>();
        this.videoCategories = new HashMap<>();
        this.pendingSubscribers = new ArrayList<>();
        this.loadingServices = new ArrayList<>();
        // Requests start as soon as the manager is built, so app must already accept addDisposable
        // calls here.
        init();
    }

    /**
     * Neither loadingServices nor pendingSubscribers is touched. A later getLiveFeed call parks
     * its subscriber until fetchLiveFeed runs again.
     */
    public void clearCache() {
        audioCategories.clear();
        videoCategories.clear();
        currentFeed = null;
    }

    public Observable<LiveFeed> getLiveFeed() {
        if (currentFeed == null) {
            // The null check is repeated in emitLiveFeed at subscription time, so a feed that
            // arrives between this call and subscribe is delivered directly.
            return Observable.create(this::emitLiveFeed);
        } else {
            // just emits and completes, while the deferred path only calls onNext and never
            // completes its subscribers.
            return Observable.just(currentFeed);
        }
    }

    private void emitLiveFeed(ObservableEmitter<LiveFeed> subscriber) throws Throwable {
        if (currentFeed == null) {
            pendingSubscribers.add(subscriber);
        } else {
            subscriber.onNext(currentFeed);
        }
    }

    public Category getCategory(Media media) {
        if (media.isAudio()) {
            // A miss covers three cases: no maps at all, no map for this service, or an empty one.
            // Example: the first call for a service adds it to loadingServices, starts
            // loadCategories and returns null; a second call before the results arrive finds it
            // already loading and also returns null.
            if (audioCategories.isEmpty() || audioCategories.get(media.getServiceId()) == null || audioCategories.get(media.getServiceId()).isEmpty()) {
                if (!loadingServices.contains(media.getService())) {
                    loadingServices.add(media.getService());
                    loadCategories(media.getService());
                }
            } else {
                // Still null when the show id is not among the loaded category ids.
                return audioCategories.get(media.getServiceId()).get(media.getShowId());
            }
        } else {
            if (videoCategories.isEmpty() || videoCategories.get(media.getServiceId()) == null || videoCategories.get(media.getServiceId()).isEmpty()) {
                if (!loadingServices.contains(media.getService())) {
                    loadingServices.add(media.getService());
                    loadCategories(media.getService());
                }
            } else {
                return videoCategories.get(media.getServiceId()).get(media.getShowId());
            }
        }
        return null;
    }

    public Observable<Boolean> isLive() {
        // Inherits getLiveFeed's wait: with no cached feed, nothing is emitted until a load
        // finishes.
        return getLiveFeed().map(liveFeed -> liveFeed.createLiveDataWrapper(LiveDataWrapper.LiveDataSet.LIVE_FEED).hasLive());
    }

    public void init() {
        // Category requests are started before the feed request.
        subscribeCurrentCategories();
        fetchLiveFeed();
    }

    public void fetchLiveFeed() {
        // onErrorReturnItem turns an API failure into new LiveFeed(true), which arrives at
        // onLiveFeedLoaded rather than at onLiveFeedError.
        app.addDisposable(LiveFeedRepository.getLiveFeedFromApi()
                .onErrorReturnItem(new LiveFeed(true))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLiveFeedLoaded, this::onLiveFeedError));
    }

    private void onLiveFeedLoaded(LiveFeed liveFeed) throws Throwable {
        // The feed is cached and composed before the loop, so waiting subscribers get the composed
        // feed and new subscriptions take the direct path.
        setLiveFeed(liveFeed);
        for (ObservableEmitter<LiveFeed> subscriber : pendingSubscribers) {
            subscriber.onNext(currentFeed);
        }
        // Without clearing, the next load would emit again to the same emitters.
        pendingSubscribers.clear();
        Timber.d("Loaded live feed");
    }

    private void onLiveFeedError(Throwable throwable) throws Throwable {
        Timber.w(throwable, "Live feed error");
        for (ObservableEmitter<LiveFeed> subscriber : pendingSubscribers) {
            // Parked emitters are ended with the error; currentFeed stays null, so later
            // getLiveFeed calls park again.
            subscriber.onError(throwable);
        }
        pendingSubscribers.clear();
    }

    private void setLiveFeed(LiveFeed liveFeed) {
        currentFeed = liveFeed;
        liveFeed.compose();
    }

    private void storeAudioCategories(int serviceId, List<Category> categories) {
        // An empty list leaves any cached map for the service untouched.
        if (!categories.isEmpty()) {
            if (audioCategories.get(serviceId) != null) {
                // The existing inner map is emptied and refilled rather than replaced. Example:
                // old ids {1, 2} and a new list [2, 3] give {2, 3}.
                audioCategories.get(serviceId).clear();
            } else {
                audioCategories.put(serviceId, new HashMap<>());
            }
            Map<Integer, Category> categoryMap = audioCategories.get(serviceId);
            for (Category category : categories) {
                // With a repeated id, the later category wins.
                categoryMap.put(category.getId(), category);
            }
        }
    }

    private void storeVideoCategories(int serviceId, List<Category> categories) {
        if (!categories.isEmpty()) {
            if (videoCategories.get(serviceId) != null) {
                videoCategories.get(serviceId).clear();
            } else {
                videoCategories.put(serviceId, new HashMap<>());
            }
            Map<Integer, Category> categoryMap = videoCategories.get(serviceId);
            for (Category category : categories) {
                categoryMap.put(category.getId(), category);
            }
        }
    }

    private void onAudioCategoriesLoaded(Service service, List<Category> categories) throws Throwable {
        storeAudioCategories(service.getServiceId(), categories);
        // Whichever of the audio or video requests finishes first removes the loading mark.
        loadingServices.remove(service);
    }

    private void onVideoCategoriesLoaded(Service service, List<Category> categories) throws Throwable {
        storeVideoCategories(service.getServiceId(), categories);
        loadingServices.remove(service);
    }

    /**
     * Audio and video requests run independently. On error nothing is stored and only the loading
     * mark is dropped, so the next getCategory miss starts a new load.
     */
    private void loadCategories(Service service) {
        app.addDisposable(MediaRepository.getAudioShowsForService(service)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        categories -> onAudioCategoriesLoaded(service, categories),
                        error -> loadingServices.remove(service)
                ));
        app.addDisposable(MediaRepository.getVideoShowsForService(service)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        categories -> onVideoCategoriesLoaded(service, categories),
                        error -> loadingServices.remove(service)
                ));
    }

    /**
     * The primary service is marked loading before its requests start, so getCategory does not
     * start a duplicate per-service load for it. It stays marked until one of the two requests
     * completes or fails.
     */
    protected void subscribeCurrentCategories() {
        loadingServices.add(ServicePreferences.getPrimaryService());
        app.addDisposable(MediaRepository.getAudioShowsAll()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        this::onCurrentAudioCategories,
                        error -> loadingServices.remove(ServicePreferences.getPrimaryService())
                ));
        app.addDisposable(MediaRepository.getVideoShowsAll()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        this::onCurrentVideoCategories,
                        error -> loadingServices.remove(ServicePreferences.getPrimaryService())
                ));
    }

    private void onCurrentAudioCategories(List<Category> categories) throws Throwable {
        // The primary service is read when the result arrives, not when the request was made, and
        // its getId() is used as the map key.
        storeAudioCategories(ServicePreferences.getPrimaryService().getId(), categories);
        loadingServices.remove(ServicePreferences.getPrimaryService());
    }

    private void onCurrentVideoCategories(List<Category> categories) throws Throwable {
        storeVideoCategories(ServicePreferences.getPrimaryService().getId(), categories);
        loadingServices.remove(ServicePreferences.getPrimaryService());
    }
}
