/*
 * Holds a list of Media and turns it into one string and back, one record per line. toString joins
 * each item's own string with the record separator and gives null for a null or empty list.
 * fromString splits on that separator and keeps only the records that Media.fromString does not
 * return as null. An empty list therefore comes back as null, not as an empty MediaList.
 */
package org.pritetix.provider;

import java.util.ArrayList;
import java.util.List;

public class MediaList {

    private List<Media> mediaList = new ArrayList<Media>();

    public int size() {
        return mediaList.size();
    }

    /**
     * Returns the live list, so adding to it changes this MediaList.
     */
    public List<Media> getMedias() {
        return mediaList;
    }

    public void setMedias(List<Media> photos) {
        mediaList = photos;
    }

    @Override
    public String toString() {
        String s = null;

        if (mediaList != null && mediaList.size() != 0) {

            StringBuilder content = new StringBuilder();

            boolean firstTime = true;
            for (Media photo : mediaList) {
                if (firstTime) {
                    firstTime = false;
                } else {
                    content.append(MediaUtil.SEPARATOR_RECORDS);
                }
                content.append(photo);
            }
            s = content.toString();
        }
        return s;
    }

    public static MediaList fromString(String string) {

        MediaList photogallery = null;

        if (string != null) {
            photogallery = new MediaList();

            // split drops trailing empty strings, so a final newline adds no record.
            String[] photoStrings = string.split(MediaUtil.SEPARATOR_RECORDS);
            for (String photoString : photoStrings) {
                Media photo = Media.fromString(photoString);
                if (photo != null) {
                    photogallery.getMedias().add(photo);
                }
            }
        }

        return photogallery;
    }

}
