/*
 * Central access to audio and video data. Schedules, clips, shows and popular lists come from the
 * REST API, while playback progress, unfinished media and newscast notification flags live in
 * Paper books. Progress and unfinished entries share the key form media type, dash, id, so saving,
 * reading and removing refer to the same entry. Most network paths turn errors into empty lists or
 * empty optionals, which lets combined streams such as getHomeData and getMediaShowWrapper still
 * emit when one source fails.
 */
package org.pritetix.repository;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import timber.log.Timber;

import io.paperdb.Paper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.api.RfeApiFactory;
import org.pritetix.database.CacheKeys;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Config;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.MediaProgressWrapper;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Service;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.bookmark.ContinueWatchingViewModel;

public class MediaRepository {
    /**
     * Progress within this margin of the end counts as finished: 0.92 plus 0.1 reaches 1.0 so the
     * entry is removed, while 0.85 stays stored as unfinished.
     */
    private static final Float PROGRESS_THRESHOLD = 0.1f;

    public static Observable<List<Video>> getVideoClipsByService(final Service service, final int showId) {
        // The squared filter runs before onErrorReturn, so an error from either the request or the
        // filter yields an empty list.
        return RfeApiFactory.getRestApiForService(service).getVideoClips(showId).map(videos -> filterSquaredVideos(videos)).onErrorReturn(e -> new ArrayList<Video>());
    }

    /**
     * Requests the schedule for the start of pubDate's day, keeps only items on that same day and
     * the first item per id, then sorts them by ascending pubDate.
     */
    public static Single<List<Video>> getVideoScheduleForDate(final Date pubDate) {
        return RfeApiFactory.getRestApiForVpn()
                .getVideoScheduler(DateTimeUtils.formatFileTimestamp(DateTimeUtils.startOfDay(pubDate)))
                .onErrorReturn(e -> new ArrayList<>())
                .flatMap(Observable::fromIterable)
                .filter(video -> DateTimeUtils.isSameDay(video.getPubDate(), pubDate))
                .distinct(Media::getId)
                .flatMap(video -> {
                    // Recent videos are zipped with a live stream of their tube to become
                    // LiveVideo; if that stream source completes without a match, defaultIfEmpty
                    // keeps the plain video.
                    if (DateTimeUtils.isVideoRecent(video)) {
                        return Observable.zip(Observable.just(video), LiveFeedRepository.getVideoLiveStream(video.getTubeId()),
                                (recentVideo, liveStream) -> (Video) new LiveVideo(recentVideo, liveStream))
                                .defaultIfEmpty(video);
                    }
                    return Observable.just(video);
                })
                .toSortedList((lhs, rhs) -> lhs.getPubDate().compareTo(rhs.getPubDate()))
                .map(videos -> filterSquaredVideos(videos));
    }

    /**
     * Keeps only categories for which hasProgramPage is true; getVideoShowsAll keeps them all.
     */
    public static Observable<List<Category>> getVideoShows() {
        return getVideoShowsAll().flatMap(Observable::<Category>fromIterable).filter(category -> category.hasProgramPage()).toList().toObservable();
    }

    public static Observable<List<Category>> getVideoShowsAll() {
        return getVideoShowsForService(null);
    }

    /**
     * Sends the value stored under TAG_VIDEO_SHOW_LIST with the request. A failed request turns
     * into an optional holding null and then an empty list, while a result goes through
     * CacheKeys.cacheAndLoad, whose first element is read with blockingGet on the thread running
     * this flatMap.
     */
    public static Observable<List<Category>> getVideoShowsForService(final Service service) {
        return RfeApiFactory.getRestApiForService(service)
                .getVideoZones(CacheKeys.getStoredValue("TAG_VIDEO_SHOW_LIST"))
                .map(OptionalValue::new)
                .onErrorReturn(e -> new OptionalValue<>(null))
                .flatMap(categories -> categories.isEmpty()
                        ? Observable.just(new ArrayList<>())
                        : Observable.just(CacheKeys.cacheAndLoad(categories.getValue(), "TAG_VIDEO_SHOW_LIST",
                                CacheKeys.getDefaultKey(), "LIST_VIDEO_SHOWS").firstElement().blockingGet()));
    }

    public static void clearNewscastNotified() {
        // Destroys the whole book, so every show flagged by markNewscastNotified is cleared at
        // once.
        Paper.book("BOOK_NEWSCAST_NOTIFIED").destroy();
    }

    public static Observable<Boolean> removeUnfinishedMedia(Media media) {
        // The key has the same form saveProgressWrapper writes, so this removes that entry.
        return RxPaper.deleteEntry("BOOK_UNFINISHED_MEDIAS", media.getMediaType() + "-" + Integer.toString(media.getId()));
    }

    public static Observable<Boolean> saveMediaProgress(final Media media, Float progress) {
        // Runs saveProgress first and, for each result whatever its value, writes the raw progress
        // to BOOK_MEDIA_PROGRESS; that write happens even when the unfinished entry was removed as
        // finished.
        return saveProgress(media, progress)
                .flatMap(saved -> RxPaper.writeEntry("BOOK_MEDIA_PROGRESS",
                        media.getMediaType() + "-" + Integer.toString(media.getId()), progress));
    }

    public static void markNewscastNotified(final int showId) {
        // The show id serves as both key, as text, and value; only the key matters to
        // isNewscastNotified.
        Paper.book("BOOK_NEWSCAST_NOTIFIED").write(String.valueOf(showId), showId);
    }

    public static Observable<Boolean> saveProgressWrapper(MediaProgressWrapper wrapper) {
        // When finished, the delete result is emitted in place of a write, so callers get a
        // Boolean either way.
        if (wrapper.getProgress() + MediaRepository.PROGRESS_THRESHOLD >= 1.0f) {
            return removeUnfinishedMedia(wrapper.getMedia());
        }
        return RxPaper.writeEntry("BOOK_UNFINISHED_MEDIAS", wrapper.getMedia().getMediaType() + "-" + Integer.toString(wrapper.getMedia().getId()), wrapper);
    }

    public static Observable<Boolean> saveProgress(Media media, Float progress) {
        // Stamps the current time into the wrapper before saving.
        return saveProgressWrapper(new MediaProgressWrapper(media, progress, new Date()));
    }

    public static Single<List<Audio>> getArticleAudios(final String query) {
        // Searches articles in zone 1275068416 and fetches audio detail for each article id;
        // flatMap merges the detail streams as they emit, so list order may differ from search
        // order.
        return ArticleRepository.searchArticlesInZone(query, 1275068416)
                .flatMap(Observable::fromIterable)
                .flatMap(article -> getAudioClipDetail(article.getId()))
                .toList();
    }

    public static Single<List<Video>> getArticleVideos(final String query) {
        // Same search with zone 8388608; articles without a video are dropped before the squared
        // filter.
        return ArticleRepository.searchArticlesInZone(query, 8388608)
                .flatMap(Observable::fromIterable)
                .map(Article::getArticleVideo)
                .filter(video -> video != null)
                .toList()
                .map(videos -> filterSquaredVideos(videos));
    }

    public static boolean isNewscastNotified(final int showId) {
        // Synchronous check against the flag written by markNewscastNotified.
        return Paper.book("BOOK_NEWSCAST_NOTIFIED").exist(String.valueOf(showId));
    }

    // Squared videos are left out until the cut-off date.
    private static List<Video> filterSquaredVideos(final List<Video> inputVideos) {
        final Date filterDate = new GregorianCalendar(2018, 9, 17).getTime();
        // Before the cut-off a new list without squared videos is returned; from then on the input
        // list itself is returned unchanged.
        if (new Date().before(filterDate)) {
            final List<Video> filteredVideos = new ArrayList<Video>();
            for (final Video video : inputVideos) {
                if (!video.isSquared()) {
                    filteredVideos.add(video);
                }
            }
            return filteredVideos;
        }
        return inputVideos;
    }

    public static Observable<Audio> getAudioClipDetail(int id) {
        // Flattens the detail list into single Audio emissions; errors are handed to
        // ErrorIgnoreFunction.instance through onErrorResumeNext.
        return RfeApiFactory.getRestApiForVpn().getAudioClipDetail(id).flatMap(Observable::fromIterable).onErrorResumeNext(ErrorIgnoreFunction.instance);
    }

    public static float getMediaProgress(final Media media) {
        // Blocks the calling thread for the first stored value, 0 when nothing is saved; an error
        // is logged with an enhanced stack trace and then thrown by blockingFirst.
        return getSavedMediaProgress(media).doOnError(throwable -> Timber.e(RxJava2Debug.getEnhancedStackTrace(throwable))).blockingFirst();
    }

    public static Observable<List<Audio>> getAudioClips(final int showId) {
        return getAudioClipsByService(null, showId);
    }

    public static Observable<List<Audio>> getAudioClipsForDate(int showId, Date date) {
        // A null date falls back to the show's undated clip list; otherwise the request carries
        // the start of that day.
        if (date == null) {
            return getAudioClips(showId);
        }
        return RfeApiFactory.getRestApiForVpn()
                .getAudioClips(showId, DateTimeUtils.formatFileTimestamp(DateTimeUtils.startOfDay(date)))
                .onErrorReturn(ErrorIgnoreListFunction.instance);
    }

    public static Observable<List<Audio>> getAudioClipsByService(final Service service, final int showId) {
        return RfeApiFactory.getRestApiForService(service).getAudioClips(showId).onErrorReturn(e -> new ArrayList<Audio>());
    }

    /**
     * Mirrors getVideoScheduleForDate for audio: same-day filter, first item per id, recent audios
     * joined to their tube's live stream, ascending pubDate; no squared filter applies here.
     */
    public static Observable<List<Audio>> getAudioScheduleForDate(final Date pubDate) {
        return RfeApiFactory.getRestApiForVpn()
                .getAudioScheduler(DateTimeUtils.formatFileTimestamp(DateTimeUtils.startOfDay(pubDate)))
                .onErrorReturn(e -> new ArrayList<>())
                .flatMap(Observable::fromIterable)
                .filter(audio -> DateTimeUtils.isSameDay(audio.getPubDate(), pubDate))
                .distinct(Media::getId)
                .flatMap(audio -> {
                    if (DateTimeUtils.isAudioRecent(audio)) {
                        return Observable.zip(Observable.just(audio), LiveFeedRepository.getAudioLiveStream(audio.getTubeId()),
                                (recentAudio, liveStream) -> (Audio) new LiveAudio(recentAudio, liveStream))
                                .defaultIfEmpty(audio);
                    }
                    return Observable.just(audio);
                })
                .toSortedList((lhs, rhs) -> lhs.getPubDate().compareTo(rhs.getPubDate()))
                .toObservable();
    }

    public static Observable<List<Category>> getAudioShows() {
        return getAudioShowsAll().flatMap(Observable::<Category>fromIterable).filter(category -> category.hasProgramPage()).toList().toObservable();
    }

    public static Observable<List<Category>> getAudioShowsAll() {
        return getAudioShowsForService(null);
    }

    /**
     * Same caching path as getVideoShowsForService, with the audio tag and LIST_AUDIO_SHOWS.
     */
    public static Observable<List<Category>> getAudioShowsForService(final Service service) {
        return RfeApiFactory.getRestApiForService(service)
                .getAudioZones(CacheKeys.getStoredValue("TAG_AUDIO_SHOW_LIST"))
                .map(OptionalValue::new)
                .onErrorReturn(e -> new OptionalValue<>(null))
                .flatMap(categories -> categories.isEmpty()
                        ? Observable.just(new ArrayList<>())
                        : Observable.just(CacheKeys.cacheAndLoad(categories.getValue(), "TAG_AUDIO_SHOW_LIST",
                                CacheKeys.getDefaultKey(), "LIST_AUDIO_SHOWS").firstElement().blockingGet()));
    }

    public static Observable<List<ContinueWatchingViewModel>> getMediaListItems(final ContinueWatchingViewModel.ContinueWatchingActions actions,
                                                                            final ItemFilter filter) {
        Observable<List<MediaProgressWrapper>> progressWrapperFlowable;
        // AUDIO and VIDEO pick the matching unfinished list; any other filter value shows every
        // unfinished media.
        switch (filter) {
            case AUDIO: {
                progressWrapperFlowable = MediaRepository.getUnfinishedAudios();
                break;
            }
            case VIDEO: {
                progressWrapperFlowable = MediaRepository.getUnfinishedVideos();
                break;
            }
            default: {
                progressWrapperFlowable = MediaRepository.getUnfinishedMedia();
                break;
            }
        }
        return progressWrapperFlowable
                .flatMap(Observable::fromIterable)
                .map(wrapper -> new ContinueWatchingViewModel(wrapper, actions))
                .toList()
                .toObservable()
                .doOnNext(list -> {
                    // A trailing entry built with the no-argument constructor is appended only to
                    // a non-empty list, e.g. three unfinished items give four entries while none
                    // gives an empty list.
                    if (!list.isEmpty()) {
                        list.add(new ContinueWatchingViewModel());
                    }
                });
    }

    public static Observable<HomeData> getHomeData() {
        // zip emits only when all six sources have emitted, pairing their nth emissions; each
        // source is guarded with onErrorReturn so one failure gives an empty value instead of
        // failing the whole zip, and HomeStateFactory.instance builds the result.
        return Observable.zip(
                LiveFeedRepository.getLiveVideos().map(OptionalValue<List<LiveVideo>>::new).onErrorReturn((e -> new OptionalValue<>(null))),
                LiveFeedRepository.getLiveAudios().map(OptionalValue<List<LiveAudio>>::new).onErrorReturn(e -> new OptionalValue<>(null)),
                MediaRepository.getAllVideoClips().map(OptionalValue<List<Video>>::new).onErrorReturn(e -> new OptionalValue<>(null)),
                MediaRepository.getVideoShows().onErrorReturn(e -> new ArrayList<>()),
                MediaRepository.getAudioShows().onErrorReturn(e -> new ArrayList<>()),
                MediaRepository.getMostPopularVideos().toObservable().map(OptionalValue<List<Video>>::new).onErrorReturn(e -> new OptionalValue<>(null)),
                HomeStateFactory.instance);
    }

    public static Observable<OptionalValue<Video>> getNewscastVideo() {
        // zip needs both a recent newscast video and the config's custom JSON; when the config or
        // zone id is empty, or no newscast is recent enough, nothing is zipped and defaultIfEmpty
        // yields an empty optional. getConfig is subscribed once per branch.
        return Observable.zip(
                AppUpdateRepository.getConfig()
                        .flatMap(config -> !config.isEmpty() ? Observable.just(config.getValue()) : Observable.empty())
                        .map(Config::getNewsCastZoneId)
                        .flatMap(zoneID -> !zoneID.isEmpty() ? Observable.just(zoneID.getValue()) : Observable.empty())
                        .flatMap(MediaRepository::getVideoClipsByShowId)
                        .flatMap(Observable::fromIterable)
                        // only newscasts from the last three hours
                        .filter(video -> {
                            // The cut-off is computed per item when the filter runs, e.g. a video
                            // published two hours ago passes and one from four hours ago is
                            // dropped.
                            final Calendar threeHoursAgo = Calendar.getInstance();
                            threeHoursAgo.add(Calendar.HOUR, -3);
                            return video.getPubDate().after(threeHoursAgo.getTime());
                        })
                        .firstElement()
                        .toObservable(),
                AppUpdateRepository
                        .getConfig()
                        .flatMap(config -> !config.isEmpty() ? Observable.just(config.getValue()) : Observable.empty())
                        .map(Config::getCustomJson),
                (video, json) -> {
                    // Each non-null field of the custom JSON overrides the video's image, show
                    // title or title; null fields leave the video's own values.
                    if (json != null) {
                        if (json.getNewsCastImage() != null) {
                            video.setImage(json.getNewsCastImage());
                        }
                        if (json.getNewsCastTitle() != null) {
                            video.setShowTitle(json.getNewsCastTitle());
                        }
                        if (json.getNewsCastIntro() != null) {
                            video.setTitle(json.getNewsCastIntro());
                        }
                    }
                    return new OptionalValue<>(video);
                })
                .defaultIfEmpty(new OptionalValue<>(null));
    }

    public static Observable<List<Video>> getAllVideoClips() {
        // Errors, including any from the squared filter, become an empty list.
        return RfeApiFactory.getRestApiForVpn().getVideoClips().map(videos -> filterSquaredVideos(videos)).onErrorReturn(e -> new ArrayList<Video>());
    }

    public static Observable<Float> getSavedMediaProgress(Media media) {
        // Missing entries read as 0f, which getMediaProgress then returns.
        return RxPaper.readEntryOrDefault("BOOK_MEDIA_PROGRESS", media.getMediaType() + "-" +
                Integer.toString(media.getId()), 0f);
    }

    public static Observable<MediaShowWrapper> getMediaShowWrapper(final Media media) {
        // Audio media are matched against audio shows and everything else against video shows.
        final Observable<List<Category>> mediaCategoryFlowable = media.isAudio()
                ? getAudioShows()
                : getVideoShows();
        // The category stream emits an optional for each show whose id equals the media's showId,
        // or one empty optional when none match; zip pairs the first of them with the show's clip
        // list from the media's own service.
        return Observable.zip(mediaCategoryFlowable
                .flatMap(Observable::fromIterable)
                .map(OptionalValue<Category>::new)
                .filter(categoryOptionalValue -> categoryOptionalValue.getValue().getId() == media.getShowId())
                .defaultIfEmpty(new OptionalValue<>(null)),
                media.isAudio() ? getAudioClipsByService(media.getService(), media.getShowId())
                : getVideoClipsByService(media.getService(), media.getShowId()),
                (categoryOptionalValue, mediaList) -> new MediaShowWrapper(media, categoryOptionalValue, mediaList));
    }

    public static Single<List<Video>> getMostPopularVideos() {
        // Sends the stored TAG_VIDEO_MOST_POPULAR_LIST value. A failed request becomes an empty
        // optional, which ends in Observable.empty and so an empty list from toList, while a
        // result is cached and read back with blocking through cacheAndLoad.
        return RfeApiFactory.getRestApiForVpn().getMostPopular(CacheKeys.getStoredValue("TAG_VIDEO_MOST_POPULAR_LIST"), true, "v")
                .map(OptionalValue::new)
                .onErrorReturn(e -> new OptionalValue<>(null))
                .flatMap(popularListOptionalValue -> {
                    if (!popularListOptionalValue.isEmpty()) {
                        return Observable.just(new OptionalValue<>(CacheKeys.cacheAndLoad(popularListOptionalValue.getValue(),
                                "TAG_VIDEO_MOST_POPULAR_LIST", CacheKeys.getDefaultKey(), "LIST_VIDEOS_MOST_POPULAR").firstElement().blockingGet()));
                    }
                    return Observable.empty();
                })
                .flatMap(articleListOptionalValue -> !articleListOptionalValue.isEmpty()
                        ? Observable.just(articleListOptionalValue.getValue())
                        : Observable.empty())
                .flatMap(Observable::fromIterable)
                .map(Article::getArticleVideo)
                .filter(video -> video != null)
                .toList()
                .map(videos -> filterSquaredVideos(videos));
    }

    public static Observable<List<Category>> getAudioShowsWithCategory() {
        // The second argument to ShowWatchStore.hasShowWatch is true here and false in the video
        // variant.
        return getAudioShows()
                .flatMap(Observable::<Category>fromIterable)
                .filter(category -> ShowWatchStore.hasShowWatch(category, true))
                .toList().toObservable();
    }

    public static Observable<List<Category>> getVideoShowsWithCategory() {
        return getVideoShows()
                .flatMap(Observable::<Category>fromIterable)
                .filter(category -> ShowWatchStore.hasShowWatch(category, false))
                .toList().toObservable();
    }

    public static Observable<List<Audio>> getTodayAudios() {
        // The date is taken when this method is called.
        return getAudioScheduleForDate(new Date());
    }

    public static Observable<List<Video>> getTodayVideos() {
        // Wraps the Single as an Observable for callers such as LiveFeedRepository.
        return getVideoScheduleForDate(new Date())
                .map(videos -> filterSquaredVideos(videos))
                .toObservable();
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedAudios() {
        // Passing 0 means no take limit.
        return getUnfinishedAudiosLimited(0);
    }

    /**
     * An itemCount of 0 skips the take step. Items come from getUnfinishedMedia, which is ordered
     * most recently viewed first.
     */
    public static Observable<List<MediaProgressWrapper>> getUnfinishedAudiosLimited(final int itemCount) {
        Observable<MediaProgressWrapper> flowable = getUnfinishedMedia()
                .flatMap(Observable::fromIterable)
                .filter(mediaProgressWrapper -> mediaProgressWrapper.getMedia().isAudio());
        if (itemCount != 0) {
            flowable = flowable.take(itemCount);
        }
        return flowable.toList().toObservable();
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedMedia() {
        // Reads every entry in the book; comparing rhs to lhs reverses date order so the latest
        // lastViewed comes first.
        return RxPaper.<MediaProgressWrapper>readAll("BOOK_UNFINISHED_MEDIAS")
                .flatMap(Observable::fromIterable)
                .toSortedList((lhs, rhs) -> rhs.getLastViewed().compareTo(lhs.getLastViewed()))
                .toObservable();
    }

    public static Observable<List<MediaProgressWrapper>> getUnfinishedVideos() {
        return getUnfinishedVideosLimited(0);
    }

    /**
     * An itemCount of 0 skips the take step, the same as in the audio variant.
     */
    public static Observable<List<MediaProgressWrapper>> getUnfinishedVideosLimited(final int itemCount) {
        Observable<MediaProgressWrapper> flowable = getUnfinishedMedia()
                .flatMap(Observable::fromIterable)
                .filter(mediaProgressWrapper -> mediaProgressWrapper
                        .getMedia()
                        .isVideo());
        // E.g. itemCount 5 with eight unfinished videos returns the five viewed most recently,
        // since take runs after the descending sort.
        if (itemCount != 0) {
            flowable = flowable.take(itemCount);
        }
        return flowable.toList().toObservable();
    }

    public static Observable<List<Video>> getVideoClipsByShowId(int showId) {
        return RfeApiFactory.getRestApiForVpn().getVideoClips(showId).map(videos -> filterSquaredVideos(videos)).onErrorReturn(e -> new ArrayList<Video>());
    }

    public static Observable<List<Video>> getVideoClipsForDate(int showId, Date date) {
        // A null date falls back to the undated clip list; otherwise the start of that day is
        // sent, and errors become an empty list.
        if (date == null) {
            return getVideoClipsByShowId(showId);
        }
        return RfeApiFactory.getRestApiForVpn().getVideoClips(showId, DateTimeUtils.formatFileTimestamp(DateTimeUtils.startOfDay(date))).map(videos -> filterSquaredVideos(videos)).onErrorReturn(e -> new ArrayList<Video>());
    }

    static Audio notifyNetworkError(Throwable e) {
        return null;
    }

    static List ignoreListError(Throwable e) throws Throwable {
        return null;
    }
}
