package org.pritetix.repository;

import io.reactivex.rxjava3.core.l;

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
     * Matches streams by tube id only. Every audio stream whose tube id equals tubeId is a
     * candidate.
     */
    public static l<LiveFeed.LiveStream> getAudioLiveStream(int tubeId) {
        return RfeApplication
                .getInstance()
                .getSyncManager()
                .observeLiveFeed()
                .U(LiveFeed::getAudioLiveStreams)
                .H(l::P)
                .E(liveStream -> liveStream.getTubeId() == tubeId);
    }

    public static l<Boolean> isLiveFeedAvailable() {
        return RfeApplication.getInstance().getSyncManager().observeLiveFeedAvailable();
    }

    public static l<List<LiveAudio>> getLiveAudios() {
        return RfeApplication.getInstance().getSyncManager().observeLiveFeed().U(LiveFeed::getLiveAudios);
    }

    public static l<LiveDataWrapper> getLiveDataWrapper(LiveDataWrapper.LiveDataSet type) {
        return RfeApplication.getInstance().getSyncManager().observeLiveFeed()
                .U(liveFeed -> liveFeed.createLiveDataWrapper(type));
    }

    public static l<LiveFeed> getLiveFeedFromApi() {
        return RfeApiFactory.getRestApiForVpn().getLiveFeed();
    }

    /**
     * Get live feed data
     * @return live feed data wrapper
     */
    public static l<LiveDataWrapper> getLiveFeedData() {
        return getLiveDataWrapper(LiveDataWrapper.LiveDataSet.LIVE_FEED);
    }

    public static l<List<LiveVideo>> getLiveVideos() {
        return RfeApplication.getInstance().getSyncManager().observeLiveFeed().U(LiveFeed::getLiveVideos);
    }

    /**
     * Find the next scheduled audio on the same tube (or the episode following
     * the current one) and load its live stream as well
     * @param audio current live audio instance
     * @return the found live audio with its live stream
     */
    public static l<LiveAudio> getLiveAudioWithStream(LiveAudio audio) {
        // With show id -1, the candidates are today's audios on the same tube published after now.
        // They are ordered by pubDate, earliest first, and each is paired with its own tube's live
        // stream through LiveAudio::setLiveStream.
        if (audio.getShowId() == -1) {
            // now is captured once, so every candidate is compared against the same instant.
            final Date now = new Date();
            return MediaRepository.getTodayAudios()
                    .H(l::P)
                    .E(item -> item.getTubeId() == audio.getTubeId())
                    .E(item -> item.getPubDate().after(now))
                    .r0((left, right) -> left.getPubDate().compareTo(right.getPubDate()))
                    .d(l::P)
                    .U(LiveAudio::new)
                    .H(liveAudio -> l
                            .v0(l.T(liveAudio), getAudioLiveStream(liveAudio.getTubeId()),
                                    LiveAudio::setLiveStream));
        } else {
            // Built from the same tube's live stream, but only when it passes LiveStream.is24. It
            // is then wrapped as a LiveAudio for use with the search below.
            final l<LiveAudio> followingAudio = getAudioLiveStream(audio.getTubeId())
                    .E(LiveFeed.LiveStream::is24)
                    .U(LiveAudio::new);
            // Today's audios are tested with audio.isFollowingEpisode. Each result is paired with
            // the live stream of its own tube.
            return MediaRepository.getTodayAudios()
                    .H(l::P)
                    .E((Audio todayAudio) -> audio.isFollowingEpisode(todayAudio))
                    .m0(followingAudio)
                    .U(LiveAudio::new)
                    .H(liveAudio -> l
                            .v0(l.T(liveAudio), getAudioLiveStream(liveAudio.getTubeId()),
                                    LiveAudio::setLiveStream));
        }
    }

    /**
     * Same selection as getLiveAudioWithStream, using today's videos and video live streams.
     */
    public static l<LiveVideo> getLiveVideoWithStream(LiveVideo video) {
        if (video.getShowId() == -1) {
            final Date now = new Date();
            return MediaRepository.getTodayVideos()
                    .H(l::P)
                    .E(item -> item.getTubeId() == video.getTubeId())
                    .E(item -> item.getPubDate().after(now))
                    .r0((left, right) -> left.getPubDate().compareTo(right.getPubDate()))
                    .d(l::P)
                    .U(LiveVideo::new)
                    .H(liveVideo -> l
                            .v0(l.T(liveVideo), getVideoLiveStream(liveVideo.getTubeId()),
                                    LiveVideo::setLiveStream));
        } else {
            final l<LiveVideo> followingVideo = getVideoLiveStream(video.getTubeId())
                    .E(LiveFeed.LiveStream::is24)
                    .U(LiveVideo::new);
            return MediaRepository.getTodayVideos()
                    .H(l::P)
                    .E((Video todayVideo) -> video.isFollowingEpisode(todayVideo))
                    .m0(followingVideo)
                    .U(LiveVideo::new)
                    .H(liveVideo -> l
                            .v0(l.T(liveVideo), getVideoLiveStream(liveVideo.getTubeId()),
                                    LiveVideo::setLiveStream));
        }
    }

    /**
     * Video counterpart of getAudioLiveStream. Every video stream whose tube id equals tubeId is a
     * candidate.
     */
    public static l<LiveFeed.LiveStream> getVideoLiveStream(int tubeId) {
        return RfeApplication
                .getInstance()
                .getSyncManager()
                .observeLiveFeed()
                .U(LiveFeed::getVideoLiveStreams)
                .H(l::P)
                .E(liveStream -> liveStream.getTubeId() == tubeId);
    }


}
