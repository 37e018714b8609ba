/*
 * Bundles a media item, its show if the optional holds one, and a playlist copy that always
 * contains the item. If no entry equals the item, it is put first: for playlist [B, C] and media A
 * the result is [A, B, C], while [B, A] stays as is.
 */
package org.pritetix.model.entity;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.misc.OptionalValue;
import org.pritetix.model.entity.base.Media;

public class MediaShowWrapper {
    private Media media;
    private Category show;
    private List<Media> playlist;

    public MediaShowWrapper(Media media, OptionalValue<Category> showOptional, List<? extends Media> media2PlayList) {
        this.media = media;
        // A null or empty optional leaves show null.
        if (showOptional != null && !showOptional.isEmpty())
            this.show = showOptional.getValue();
        playlist = new ArrayList<>();
        boolean mediaPresent = false;
        for (Media listedItem : media2PlayList) {
            if (listedItem.equals(media))
                mediaPresent = true;
            playlist.add(listedItem);
        }
        if (!mediaPresent)
            playlist.add(0, media);
    }

    public Media getMedia() {
        return media;
    }

    public List<Media> getPlaylist() {
        return playlist;
    }

    public Category getShow() {
        return show;
    }


}
