package org.pritetix.model.entity;

import java.io.File;

import org.pritetix.model.entity.base.Media;

/**
 * A saved article, audio, video or photo gallery. The id depends only on the type and the saved
 * item's id, so a bookmark built again from the same item finds the stored one.
 */
public class Bookmark {

    // bookmark types: 1 article, 2 audio, 3 video, 4 photo gallery
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_PHOTO_GALLERY = 4;

    private int type;
    private Article article;
    private Audio audio;
    private Video video;
    // Video bookmarks saved from a video article show the article title
    private String title;
    // Whether an article was loaded for reading offline
    private boolean fileLoaded;

    /**
     * A photo gallery article gives a photo gallery bookmark holding the article's first gallery.
     */
    public Bookmark(Article article, boolean isFileLoaded) {
        this.type = article.isPhotoGallery() ? TYPE_PHOTO_GALLERY : TYPE_ARTICLE;
        this.article = article;
        this.fileLoaded = isFileLoaded;
    }

    public Bookmark(Audio audio) {
        this.type = TYPE_AUDIO;
        this.audio = audio;
    }

    public Bookmark(Video video) {
        this(video, null);
    }

    public Bookmark(Video video, String videoTitle) {
        this.type = TYPE_VIDEO;
        this.video = video;
        this.title = videoTitle;
    }

    /**
     * Precondition: the media is a Video or an Audio.
     */
    public static Bookmark newBookmark(Media media) {
        if (media instanceof Video) {
            return new Bookmark((Video) media);
        } else {
            return new Bookmark((Audio) media);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Bookmark) {
            return getId().equals(((Bookmark) obj).getId());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public Article getArticle() {
        return article;
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * The first gallery of a photo gallery article, or null.
     */
    public Gallery getGallery() {
        if (article == null || article.getGalleryList().isEmpty()) {
            return null;
        }
        return article.getGalleryList().get(0);
    }

    /**
     * For example "3_42" for the video with id 42.
     */
    public String getId() {
        return type + "_" + getItemId();
    }

    public String getImage() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getImage();
            case TYPE_VIDEO:
                return video.getImage();
            default:
                return article.getImage();
        }
    }

    public int getLogoResGray() {
        return getService() == null ? 0 : getService().getLogoResGray();
    }

    public int getLogoResInverted() {
        return getService() == null ? 0 : getService().getLogoResInverted();
    }

    /**
     * The downloaded file of a media or gallery bookmark, or null.
     */
    public File getOfflineFile() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getOfflineFile();
            case TYPE_VIDEO:
                return video.getOfflineFile();
            case TYPE_PHOTO_GALLERY:
                return getGallery() == null ? null : getGallery().getOfflineFile();
            default:
                return null;
        }
    }

    /**
     * The show title of media, else the category title of the article.
     */
    public String getSubtitle() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getShowTitle();
            case TYPE_VIDEO:
                return video.getShowTitle();
            default:
                return article.getCategoryTitle();
        }
    }

    public String getTitle() {
        if (title != null) {
            return title;
        }
        switch (type) {
            case TYPE_AUDIO:
                return audio.getTitle();
            case TYPE_VIDEO:
                return video.getTitle();
            default:
                return article.getTitle();
        }
    }

    /**
     * 1 article, 2 audio, 3 video, 4 photo gallery
     */
    public int getType() {
        return type;
    }

    public Video getVideo() {
        return video;
    }

    public String getWideImage() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getWideImage();
            case TYPE_VIDEO:
                return video.getWideImage();
            default:
                return article.getImage();
        }
    }

    public boolean hasOfflineFile() {
        return getOfflineFile() != null;
    }

    public boolean isArticle() {
        return type == TYPE_ARTICLE;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    public boolean isPhotoGallery() {
        return type == TYPE_PHOTO_GALLERY;
    }

    /**
     * Articles count as saved once loaded for offline reading, the others once they have an
     * offline file.
     */
    public boolean isSavedToOffline() {
        return isArticle() ? fileLoaded : hasOfflineFile();
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    /**
     * Sets the file on the saved audio, video or gallery. Articles have none, so it does nothing
     * for them.
     */
    public void setOfflineFile(File offlineFile) {
        switch (type) {
            case TYPE_AUDIO:
                audio.setOfflineFile(offlineFile);
                break;
            case TYPE_VIDEO:
                video.setOfflineFile(offlineFile);
                break;
            case TYPE_PHOTO_GALLERY:
                if (getGallery() != null) {
                    getGallery().setOfflineFile(offlineFile);
                }
                break;
        }
    }

    private int getItemId() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getId();
            case TYPE_VIDEO:
                return video.getId();
            default:
                return article.getId();
        }
    }

    private Service getService() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getService();
            case TYPE_VIDEO:
                return video.getService();
            default:
                return article.getService();
        }
    }
}
