/*
 * Reads the live feed held by the application's sync manager and turns it into lists of live items
 * and per-tube live streams. It also pairs today's scheduled audio or video with the live stream
 * of its tube. Stream lookups re-run on every feed emission, and pairing uses zip, so an item
 * whose tube has no stream produces nothing.
 */
package org.pritetix.repository;

import io.reactivex.rxjava3.core.Observable;

import java.util.Date;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.api.RfeApiFactory;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.model.entity.LiveFeed;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;

public class LiveFeedRepository {

    /**
     * Emits every audio stream whose tube id matches, once per feed emission; nothing is emitted
     * when no stream matches.
     */
    public static Observable<LiveFeed.LiveStream> getAudioLiveStream(int tubeId) {
        return RfeApplication
                .getInstance()
                .getSyncManager()
                .getLiveFeed()
                .map(LiveFeed::getAudioLiveStreams)
                .flatMap(Observable::fromIterable)
                .filter(liveStream -> liveStream.getTubeId() == tubeId);
    }

    public static Observable<Boolean> isLiveFeedAvailable() {
        return RfeApplication.getInstance().getSyncManager().isLive();
    }

    public static Observable<List<LiveAudio>> getLiveAudios() {
        return RfeApplication.getInstance().getSyncManager().getLiveFeed().map(LiveFeed::getLiveAudios);
    }

    public static Observable<LiveDataWrapper> getLiveDataWrapper(LiveDataWrapper.LiveDataSet type) {
        return RfeApplication.getInstance().getSyncManager().getLiveFeed()
                .map(liveFeed -> liveFeed.createLiveDataWrapper(type));
    }

    /**
     * Goes straight to the REST API instead of the sync manager's feed.
     */
    public static Observable<LiveFeed> getLiveFeedFromApi() {
        return RfeApiFactory.getRestApiForVpn().getLiveFeed();
    }

    /**
     * Get live feed data
     * @return live feed data wrapper
     */
    public static Observable<LiveDataWrapper> getLiveFeedData() {
        return getLiveDataWrapper(LiveDataWrapper.LiveDataSet.LIVE_FEED);
    }

    public static Observable<List<LiveVideo>> getLiveVideos() {
        return RfeApplication.getInstance().getSyncManager().getLiveFeed().map(LiveFeed::getLiveVideos);
    }

    /**
     * Find the next scheduled audio on the same tube (or the episode following
     * the current one) and load its live stream as well
     * @param audio current live audio instance
     * @return the found live audio with its live stream
     */
    public static Observable<LiveAudio> getLiveAudioWithStream(LiveAudio audio) {
        // A showId of -1 selects every one of today's audios on the same tube published after now,
        // sorted by ascending pubDate before wrapping; e.g. with now at 10:00, items at 09:00 and
        // 11:00 leave only 11:00.
        if (audio.getShowId() == -1) {
            // now is captured once when the method is called, not each time the filter runs.
            final Date now = new Date();
            return MediaRepository.getTodayAudios()
                    .flatMap(Observable::fromIterable)
                    .filter(item -> item.getTubeId() == audio.getTubeId())
                    .filter(item -> item.getPubDate().after(now))
                    .toSortedList((left, right) -> left.getPubDate().compareTo(right.getPubDate()))
                    .flatMapObservable(Observable::fromIterable)
                    .map(LiveAudio::new)
                    .flatMap(liveAudio -> Observable
                            .zip(Observable.just(liveAudio), getAudioLiveStream(liveAudio.getTubeId()),
                                    LiveAudio::setLiveStream));
        } else {
            // Fallback used only when none of today's audios is the following episode: streams on
            // the same tube whose is24 returns true, wrapped as LiveAudio.
            final Observable<LiveAudio> followingAudio = getAudioLiveStream(audio.getTubeId())
                    .filter(LiveFeed.LiveStream::is24)
                    .map(LiveAudio::new);
            // Both the matched episode and the fallback then pass through LiveAudio::new and zip,
            // so each result carries a stream of its own tube id, paired one item to one stream.
            return MediaRepository.getTodayAudios()
                    .flatMap(Observable::fromIterable)
                    .filter((Audio todayAudio) -> audio.isFollowingEpisode(todayAudio))
                    .switchIfEmpty(followingAudio)
                    .map(LiveAudio::new)
                    .flatMap(liveAudio -> Observable
                            .zip(Observable.just(liveAudio), getAudioLiveStream(liveAudio.getTubeId()),
                                    LiveAudio::setLiveStream));
        }
    }

    public static Observable<LiveVideo> getLiveVideoWithStream(LiveVideo video) {
        // Same selection as getLiveAudioWithStream, applied to today's videos and the video
        // streams.
        if (video.getShowId() == -1) {
            final Date now = new Date();
            return MediaRepository.getTodayVideos()
                    .flatMap(Observable::fromIterable)
                    .filter(item -> item.getTubeId() == video.getTubeId())
                    .filter(item -> item.getPubDate().after(now))
                    .toSortedList((left, right) -> left.getPubDate().compareTo(right.getPubDate()))
                    .flatMapObservable(Observable::fromIterable)
                    .map(LiveVideo::new)
                    .flatMap(liveVideo -> Observable
                            .zip(Observable.just(liveVideo), getVideoLiveStream(liveVideo.getTubeId()),
                                    LiveVideo::setLiveStream));
        } else {
            // Fallback for when no video of today is the following episode; it is reached only
            // through switchIfEmpty.
            final Observable<LiveVideo> followingVideo = getVideoLiveStream(video.getTubeId())
                    .filter(LiveFeed.LiveStream::is24)
                    .map(LiveVideo::new);
            return MediaRepository.getTodayVideos()
                    .flatMap(Observable::fromIterable)
                    .filter((Video todayVideo) -> video.isFollowingEpisode(todayVideo))
                    .switchIfEmpty(followingVideo)
                    .map(LiveVideo::new)
                    .flatMap(liveVideo -> Observable
                            .zip(Observable.just(liveVideo), getVideoLiveStream(liveVideo.getTubeId()),
                                    LiveVideo::setLiveStream));
        }
    }

    /**
     * Video counterpart of getAudioLiveStream, also used by MediaRepository to attach streams to
     * recent scheduled videos.
     */
    public static Observable<LiveFeed.LiveStream> getVideoLiveStream(int tubeId) {
        return RfeApplication
                .getInstance()
                .getSyncManager()
                .getLiveFeed()
                .map(LiveFeed::getVideoLiveStreams)
                .flatMap(Observable::fromIterable)
                .filter(liveStream -> liveStream.getTubeId() == tubeId);
    }


}
