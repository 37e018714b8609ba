package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.repository.ServicePreferences;

/**
 * An article as the list endpoints and "articledetail" give it. The type tells video and photo
 * gallery articles from plain ones; native articles are shown from their ArticleDetail, the others
 * in a web view. Two articles are equal when their ids match.
 */
public class Article implements Parcelable {

    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_PHOTO_GALLERY = "photogallery";

    private int id;
    @SerializedName("siteId")
    private int serviceId;
    private String title;
    private String url;
    private String image;
    private Date pubDate;
    private Date lastUpdated;
    @SerializedName("zone")
    private int categoryId;
    @SerializedName("zoneTitle")
    private String categoryTitle;
    private String type;
    private boolean live;
    @SerializedName("native")
    private boolean nativeArticle;
    private List<Author> authors;
    private String twitter;
    private Video video;
    @SerializedName("galleries")
    private List<Gallery> galleryList;
    private String content;

    private Service service;

    public Article() {
    }

    /**
     * A reference by id only; the rest comes from fetching its detail.
     */
    public Article(int id, int serviceId) {
        this.id = id;
        this.serviceId = serviceId;
    }

    public Article(int id, int serviceId, String url) {
        this(id, serviceId);
        this.url = url;
    }

    /**
     * Builds, from a native article, the article the bookmark and photo screens work with. A
     * gallery makes it a photo gallery article holding just that gallery.
     */
    Article(ArticleDetail detail, Gallery gallery) {
        this.id = detail.getId();
        this.serviceId = detail.getServiceId();
        this.title = detail.getTitle();
        this.url = detail.getUrl();
        this.image = detail.getImage();
        this.pubDate = detail.getPubDate();
        this.categoryId = detail.getCategoryId();
        this.categoryTitle = detail.getCategoryTitle();
        this.nativeArticle = true;
        this.authors = detail.getAuthors();
        if (gallery != null) {
            this.type = TYPE_PHOTO_GALLERY;
            this.galleryList = new ArrayList<>();
            this.galleryList.add(gallery);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Article) {
            return id == ((Article) obj).id;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The video of a video article. Can be null even when isVideo is true.
     */
    public Video getArticleVideo() {
        return video;
    }

    /**
     * Never null; an article without authors gives an empty list.
     */
    public List<Author> getAuthors() {
        if (authors == null) {
            authors = new ArrayList<>();
        }
        return authors;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    /**
     * Never null; an article without galleries gives an empty list.
     */
    public List<Gallery> getGalleryList() {
        if (galleryList == null) {
            galleryList = new ArrayList<>();
        }
        return galleryList;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * The first author, or null when there is none.
     */
    public Author getMainAuthor() {
        return getAuthors().isEmpty() ? null : getAuthors().get(0);
    }

    public Date getPubDate() {
        return pubDate;
    }

    /**
     * Looked up once by serviceId and cached. An id that matches no service gives the primary
     * service.
     */
    public Service getService() {
        if (service == null) {
            service = ServicePreferences.findServiceById(serviceId);
            if (service == null) {
                service = ServicePreferences.getPrimaryService();
            }
        }
        return service;
    }

    public String getTitle() {
        return title;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True once the article detail, with its content, has been loaded.
     */
    public boolean hasDetail() {
        return content != null;
    }

    /**
     * A plain article: neither a video nor a photo gallery.
     */
    public boolean isArticle() {
        return !isVideo() && !isPhotoGallery();
    }

    public boolean isLive() {
        return live;
    }

    public boolean isNativeArticle() {
        return nativeArticle;
    }

    public boolean isPhotoGallery() {
        return TYPE_PHOTO_GALLERY.equals(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor. A null date is written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(serviceId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeLong(pubDate != null ? pubDate.getTime() : -1);
        dest.writeLong(lastUpdated != null ? lastUpdated.getTime() : -1);
        dest.writeInt(categoryId);
        dest.writeString(categoryTitle);
        dest.writeString(type);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (nativeArticle ? 1 : 0));
        dest.writeTypedList(authors);
        dest.writeString(twitter);
        dest.writeParcelable(video, flags);
        dest.writeTypedList(galleryList);
        dest.writeString(content);
        dest.writeParcelable(service, flags);
    }

    protected Article(Parcel in) {
        id = in.readInt();
        serviceId = in.readInt();
        title = in.readString();
        url = in.readString();
        image = in.readString();
        long time = in.readLong();
        pubDate = time == -1 ? null : new Date(time);
        time = in.readLong();
        lastUpdated = time == -1 ? null : new Date(time);
        categoryId = in.readInt();
        categoryTitle = in.readString();
        type = in.readString();
        live = in.readByte() != 0;
        nativeArticle = in.readByte() != 0;
        authors = in.createTypedArrayList(Author.CREATOR);
        twitter = in.readString();
        video = in.readParcelable(Video.class.getClassLoader());
        galleryList = in.createTypedArrayList(Gallery.CREATOR);
        content = in.readString();
        service = in.readParcelable(Service.class.getClassLoader());
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
