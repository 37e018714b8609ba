/*
 * Holder for the home screen's content, filled once by its constructor and read through getters,
 * with no setters. Optional inputs that are empty leave their field null, so callers must
 * null-check those getters, while the two category lists are stored as passed.
 */
package org.pritetix.repository;

import java.util.List;

import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;

public class HomeData {
    private List<Video> videos;
    private List<LiveVideo> liveVideos;
    private List<LiveAudio> liveAudios;
    private List<Video> videoClips;
    private List<Category> zones;
    private List<Category> showCategories;
    private List<Video> mostPopular;


    /**
     * Four of the six inputs arrive wrapped in OptionalValue and are unwrapped only when
     * non-empty.
     */
    public HomeData(OptionalValue<List<LiveVideo>> liveVideos, OptionalValue<List<LiveAudio>> liveAudios,
                    OptionalValue<List<Video>> videoClips, List<Category> zones,
                    List<Category> showCategories, OptionalValue<List<Video>> mostPopular) {
        if (!liveVideos.isEmpty()) {
            this.liveVideos = liveVideos.getValue();
        }
        if (!liveAudios.isEmpty()) {
            this.liveAudios = liveAudios.getValue();
        }
        if (!videoClips.isEmpty()) {
            this.videoClips = videoClips.getValue();
        }
        // Stored without a null check or copy, so changes the caller makes to these lists show
        // through the getters.
        this.zones = zones;
        this.showCategories = showCategories;
        if (!mostPopular.isEmpty()) {
            this.mostPopular = mostPopular.getValue();
        }
    }

    public List<Category> getShowCategories() {
        return showCategories;
    }

    public List<Video> getVideoClips() {
        return videoClips;
    }

    public List<LiveAudio> getLiveAudios() {
        return liveAudios;
    }

    public List<LiveVideo> getLiveVideos() {
        return liveVideos;
    }

    public List<Video> getMostPopular() {
        return mostPopular;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public List<Category> getZones() {
        return zones;
    }
}
