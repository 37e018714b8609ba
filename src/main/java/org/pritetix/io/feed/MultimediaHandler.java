/*
 * Turns a pull-parsed multimedia feed into a list of Contract.Multimedia records, each holding one
 * video or an ordered photo gallery. The parent class calls startElement and endElement, which
 * dispatch by element name. An article element opens a record in mCurrentMultimedia. Nested video,
 * gallery and photo elements build Media objects in the other mCurrent fields, and their end tags
 * attach them upward until endArticle keeps or discards the record. Each handler first checks the
 * enclosing state, so an element outside its expected parent is ignored, and each end handler
 * clears its own state before the next sibling.
 */
package org.pritetix.io.feed;

import android.util.Log;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.provider.MediaUtil;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MultimediaHandler extends FeedHandler {
    private static final String TAG = MultimediaHandler.class.getSimpleName();
    private static final boolean LOGD = false;

    
    private static final String ELEMENT_ARTICLE = "article";
    private static final String ARTICLE_PUB_DATE = "pubDate";
    private static final String ARTICLE_URL = "url";
    private static final String ARTICLE_SHORT_URL = "twitter";
    private static final String ELEMENT_TITLE = "title";

    private static final String ELEMENT_VIDEO = "video";
    private static final String ELEMENT_VIDEO_TITLE = "videoTitle";
    private static final String VIDEO_ID = "id";
    private static final String VIDEO_URL = "url";
    private static final String VIDEO_THUMBNAIL = "thumbnail";

    private static final String ELEMENT_PHOTOGALLERY = "photogallery";
    private static final String ELEMENT_PHOTOGALLERY_TITLE = "photogalleryTitle";
    private static final String PHOTOGALLERY_ID = "id";

    private static final String ELEMENT_PHOTO = "photo";
    private static final String ELEMENT_PHOTO_TITLE = "photoTitle";
    private static final String PHOTO_URL = "url";
    private static final String PHOTO_ORDER = "order";
    
    
    private Contract.Multimedia mCurrentMultimedia;
    private Media mCurrentVideo;
    /**
     * Photos and thumbnails of the open gallery, keyed by their order attribute. As TreeMaps they
     * iterate in ascending key order, and a repeated order replaces the earlier entry. Both are
     * non-null only between a gallery's start and end tags.
     */
    private Map<Integer,Media> mCurrentPhotos;
    private Map<Integer,Media> mCurrentThumbnails;
    private Media mCurrentPhoto;
    private Media mCurrentPhotoThumbnail;

    private DateFormat mDateFormat;
    
    /**
     * Order of the photo being parsed. It is set in startPhoto and read in endPhoto as the key for
     * both maps, and it only has meaning while mCurrentPhoto is non-null.
     */
    private int order;
    
    /**
     * Finished records in article order; getMultimedias returns this same list, not a copy.
     */
    private List<Contract.Multimedia> mMultimedias = new ArrayList<Contract.Multimedia>();

    public MultimediaHandler(Stoppable stoppable, String service, boolean rtl, DateFormat dateFormat) {
        super(stoppable, service, rtl);
        
        mDateFormat = dateFormat;
    }
    
    public List<Contract.Multimedia> getMultimedias() {
        return mMultimedias;
    }
    
    

    @Override
    protected void startElement(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
        // Element names match case-insensitively. For the title elements, nextText reads the
        // element's text content and leaves the parser on its end tag.
        if(name.equalsIgnoreCase(ELEMENT_ARTICLE)) {
            startArticle(getAttrValue(parser, ARTICLE_PUB_DATE), 
                         getAttrValue(parser, ARTICLE_URL), 
                         getAttrValue(parser, ARTICLE_SHORT_URL));
        } else if(name.equalsIgnoreCase(ELEMENT_TITLE)) {
            startTitle(parser.nextText());
        } else if(name.equalsIgnoreCase(ELEMENT_VIDEO)) {
            startVideo(getAttrValue(parser, VIDEO_ID), 
                       getAttrValue(parser, VIDEO_THUMBNAIL), 
                       getAttrValue(parser, VIDEO_URL));
        } else if(name.equalsIgnoreCase(ELEMENT_VIDEO_TITLE)) {
            startVideoTitle(parser.nextText());
        } else if(name.equalsIgnoreCase(ELEMENT_PHOTOGALLERY)) {
            startPhotogallery(getAttrValue(parser, PHOTOGALLERY_ID));
        } else if(name.equalsIgnoreCase(ELEMENT_PHOTOGALLERY_TITLE)) {
            startPhotogalleryTitle(parser.nextText());
        } else if(name.equalsIgnoreCase(ELEMENT_PHOTO)) {
            startPhoto(getAttrValue(parser, PHOTO_URL), 
                       getAttrValue(parser, PHOTO_ORDER));
        } else if(name.equalsIgnoreCase(ELEMENT_PHOTO_TITLE)) {
            startPhotoTitle(parser.nextText());
        }
    }

    @Override
    protected void endElement(String name) {
        if(name.equalsIgnoreCase(ELEMENT_ARTICLE)) {
            endArticle();
        } else if(name.equalsIgnoreCase(ELEMENT_VIDEO)) {
            endVideo();
        } else if(name.equalsIgnoreCase(ELEMENT_PHOTOGALLERY)) {
            endPhotogallery();
        } else if(name.equalsIgnoreCase(ELEMENT_PHOTO)) {
            endPhoto();
        }
    }
    
    private void startArticle(String pubDate, String url, String shortUrl) {
        // If pubDate is missing or fails to parse, no record is opened. mCurrentMultimedia then
        // stays null from the previous endArticle, so every nested element up to the next article
        // is ignored.
        if(pubDate == null) {
            return;
        }
        try {
            Date date = mDateFormat.parse(pubDate);
            mCurrentMultimedia = new Contract.Multimedia();
            mCurrentMultimedia.rtl = mRtl;
            mCurrentMultimedia.service = mServiceCode;
            mCurrentMultimedia.publicationDate = date == null?null : date.getTime();
            mCurrentMultimedia.url = url;
            mCurrentMultimedia.shortUrl = shortUrl;

        } catch (ParseException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void endArticle() {
        // Multimedia without video or photogallery is not returned.
        if(mCurrentMultimedia != null) {
            // anything other than a video is taken as a photogallery
            if(mCurrentMultimedia.type == Contract.Multimedia.TYPE_VIDEO) {
                if(mCurrentMultimedia.video != null) {
                    mMultimedias.add(mCurrentMultimedia);
                }
            } else {
                if(mCurrentMultimedia.photogallery != null) {
                    mMultimedias.add(mCurrentMultimedia);
                }
            }
        }

        mCurrentMultimedia = null;
    }

    
    /**
     * The article title must come before the video element to reach the video, because startVideo
     * copies it at that point. A later videoTitle overwrites both.
     */
    private void startTitle(String title) {
        if(mCurrentMultimedia != null) {
            mCurrentMultimedia.title = title;
        }
    }

    private void startVideo(String videoId, String thumbnail, String url) {
        // All three attributes are required. If any is missing, no video is opened and this
        // element adds nothing to the record.
        if(mCurrentMultimedia != null && videoId != null && thumbnail != null && url != null) {
            try {
                mCurrentMultimedia.multimediaId = videoId;
                mCurrentMultimedia.type = Contract.Multimedia.TYPE_VIDEO;
                String thumbnailUrl = MediaUtil.thumbnailUrl(thumbnail);
                mCurrentMultimedia.thumbnailUrl = thumbnailUrl;
                mCurrentMultimedia.thumbnailFile = FileManager.fileNameFromUrl(thumbnailUrl);
                
                mCurrentVideo = new Media();
                mCurrentVideo.url = url;
                mCurrentVideo.file = FileManager.fileNameFromUrl(url);
                mCurrentVideo.title = mCurrentMultimedia.title;
            } catch (NumberFormatException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            } 
        }
        
    }

    private void endVideo() {
        if(mCurrentMultimedia != null && mCurrentVideo != null) {
            mCurrentMultimedia.video = mCurrentVideo;
        }
        mCurrentVideo = null;
    }

    private void startVideoTitle(String videoTitle) {
        // A missing or empty video title leaves the article title in place on both objects.
        if(mCurrentMultimedia != null && mCurrentVideo != null) {
            if(videoTitle != null && videoTitle.length() > 0) {
                mCurrentMultimedia.title = videoTitle;
                mCurrentVideo.title = videoTitle;
            }
        }
    }

    private void startPhotogallery(String photogalleryId) {
        if(mCurrentMultimedia != null) {
            try {
                mCurrentMultimedia.multimediaId = photogalleryId;
                mCurrentMultimedia.type = Contract.Multimedia.TYPE_PHOTOGALLERY;

                // Each gallery gets fresh maps. A second gallery in the same article starts over
                // and, if complete, replaces the first in endPhotogallery.
                mCurrentPhotos = new TreeMap<Integer, Media>();
                mCurrentThumbnails = new TreeMap<Integer, Media>();
            } catch (NumberFormatException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
        
    }

    private void endPhotogallery() {
        if(mCurrentMultimedia != null) {
            // Both maps must hold at least one entry. endPhoto always fills them together, so they
            // share keys and sizes.
            if(mCurrentPhotos != null && mCurrentPhotos.size()>0
                    && mCurrentThumbnails != null && mCurrentThumbnails.size()>0) {
                MediaList photos = new MediaList();
                for(Integer key: mCurrentPhotos.keySet()) {
                    photos.getMedias().add(mCurrentPhotos.get(key));
                }

                MediaList thumbnails = new MediaList();
                Media firstThumbnail = null;
                // Keys come out ascending. For photos with order 3, 1 and 2, both lists run 1, 2,
                // 3, and the thumbnail with order 1 becomes the record's thumbnail.
                Iterator<Integer> i = mCurrentThumbnails.keySet().iterator();
                boolean first = true;
                while(i.hasNext()) {
                    Integer key = i.next();
                    Media thumbnail = mCurrentThumbnails.get(key);
                    thumbnails.getMedias().add(thumbnail);
                    if(first == true) {
                        first = false;
                        // first thumbnail is a Multimedia thumbnail
                        firstThumbnail = thumbnail;
                    }
                }
                
                mCurrentMultimedia.photogallery = photos;
                mCurrentMultimedia.photogalleryThumbnails = thumbnails;
                if(firstThumbnail != null) {
                    mCurrentMultimedia.thumbnailUrl = firstThumbnail.url;
                    mCurrentMultimedia.thumbnailFile = firstThumbnail.file;
                }
            }
        }
        // The maps are cleared even when no record was open, so photo elements after the gallery
        // closes are ignored.
        mCurrentPhotos = null;
        mCurrentThumbnails = null;
    }

    private void startPhotogalleryTitle(String photogalleryTitle) {
        if(mCurrentMultimedia != null) {
            if(photogalleryTitle != null && photogalleryTitle.length() > 0) {
                mCurrentMultimedia.title = photogalleryTitle;
            }
        }
        
    }

    private void startPhoto(String url, String order) {
        if(mCurrentMultimedia != null && mCurrentPhotos !=null && mCurrentThumbnails != null) {
            if(url != null) {
                try {
                    // A missing or non-numeric order makes parseInt throw NumberFormatException
                    // before any Media is built. The photo is then only logged, and endPhoto skips
                    // it because mCurrentPhoto is null.
                    this.order = Integer.parseInt(order);
                    
                    // The full-size and thumbnail URLs both come from the same url attribute
                    // through MediaUtil, and each gets its own file name from FileManager.
                    String photoUrl = MediaUtil.maxUrl(url);
                    mCurrentPhoto = new Media();
                    mCurrentPhoto.url = photoUrl;
                    mCurrentPhoto.file = FileManager.fileNameFromUrl(photoUrl);
                    
                    String thumbnailUrl = MediaUtil.thumbnailUrl(url);
                    mCurrentPhotoThumbnail = new Media();
                    mCurrentPhotoThumbnail.url = thumbnailUrl;
                    mCurrentPhotoThumbnail.file = FileManager.fileNameFromUrl(thumbnailUrl);
                } catch (NumberFormatException ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        }
        
    }

    private void endPhoto() {
        // Stores the pair under the order parsed in startPhoto. An order already used by an
        // earlier photo in this gallery is overwritten.
        if(mCurrentMultimedia != null && mCurrentPhotos != null && mCurrentPhoto != null && mCurrentThumbnails != null && mCurrentPhotoThumbnail != null) {
            mCurrentPhotos.put(order, mCurrentPhoto);
            mCurrentThumbnails.put(order, mCurrentPhotoThumbnail);
        }
        mCurrentPhoto = null;
        mCurrentPhotoThumbnail = null;
    }

    private void startPhotoTitle(String photoTitle) {
        // The title goes on both the photo and its thumbnail, and only while a photo is open
        // inside a gallery.
        if(mCurrentMultimedia != null && mCurrentPhotos != null && mCurrentPhoto != null && mCurrentThumbnails != null && mCurrentPhotoThumbnail != null) {
            if(photoTitle != null && photoTitle.length() > 0) {
                mCurrentPhoto.title = photoTitle;
                mCurrentPhotoThumbnail.title = photoTitle;
            }
        }
        
    }

}
