package org.pritetix.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pritetix.model.entity.base.Media;

/**
 * What is live now (blogs, audio and video streams) and what is scheduled for the rest of today,
 * as LiveFeed.createLiveDataWrapper picks it for one LiveDataSet.
 */
public class LiveDataWrapper {

    /**
     * Which parts of the live feed a screen shows.
     */
    public enum LiveDataSet {
        HOME_SCREEN(true, true, true, true),
        LIVE_FEED(true, true, true, false),
        AUDIO_PAGE(false, true, false, false),
        VIDEO_PAGE(false, false, true, false);

        private final boolean loadBlogs;
        private final boolean loadAudio;
        private final boolean loadVideo;
        private final boolean loadScheduler;

        LiveDataSet(boolean loadBlogs, boolean loadAudio, boolean loadVideo, boolean loadScheduler) {
            this.loadBlogs = loadBlogs;
            this.loadAudio = loadAudio;
            this.loadVideo = loadVideo;
            this.loadScheduler = loadScheduler;
        }

        public boolean isLoadAudio() {
            return loadAudio;
        }

        public boolean isLoadBlogs() {
            return loadBlogs;
        }

        /**
         * Applies only to the audio and video parts the set loads.
         */
        public boolean isLoadScheduler() {
            return loadScheduler;
        }

        public boolean isLoadVideo() {
            return loadVideo;
        }
    }

    private List<Article> liveBlogs;
    private List<LiveAudio> liveAudios;
    private List<LiveVideo> liveVideos;
    private List<Audio> audioSchedule;
    private List<Video> videoSchedule;

    public LiveDataWrapper(List<Article> liveBlogs, List<LiveAudio> liveAudios, List<LiveVideo> liveVideos,
                           List<Audio> audioSchedule, List<Video> videoSchedule) {
        this.liveBlogs = liveBlogs;
        this.liveAudios = liveAudios;
        this.liveVideos = liveVideos;
        this.audioSchedule = audioSchedule;
        this.videoSchedule = videoSchedule;
    }

    public List<LiveAudio> getLiveAudios() {
        return liveAudios;
    }

    public List<Article> getLiveBlogs() {
        return liveBlogs;
    }

    public List<LiveVideo> getLiveVideos() {
        return liveVideos;
    }

    /**
     * Today's scheduled audio and video together, earliest first. A new list on each call.
     */
    public List<Media> getTodaySchedule() {
        List<Media> schedule = new ArrayList<>();
        schedule.addAll(audioSchedule);
        schedule.addAll(videoSchedule);
        Collections.sort(schedule, (lhs, rhs) -> lhs.getPubDate().compareTo(rhs.getPubDate()));
        return schedule;
    }

    /**
     * True when anything is live: a blog, an audio or a video stream.
     */
    public boolean hasLive() {
        return getLiveCount() > 0;
    }

    public boolean hasScheduler() {
        return !audioSchedule.isEmpty() || !videoSchedule.isEmpty();
    }

    /**
     * True when exactly one blog, audio or video stream is live.
     */
    public boolean hasSingleLive() {
        return getLiveCount() == 1;
    }

    /**
     * True when nothing is live and nothing is scheduled.
     */
    public boolean isEmpty() {
        return !hasLive() && !hasScheduler();
    }

    /**
     * Takes over all lists of the other wrapper, so holders of this instance see the new data.
     */
    public void updateTo(LiveDataWrapper other) {
        this.liveBlogs = other.liveBlogs;
        this.liveAudios = other.liveAudios;
        this.liveVideos = other.liveVideos;
        this.audioSchedule = other.audioSchedule;
        this.videoSchedule = other.videoSchedule;
    }

    private int getLiveCount() {
        return liveBlogs.size() + liveAudios.size() + liveVideos.size();
    }
}
