package org.pritetix.model.entity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.model.entity.articlecontent.ArticleContentHtml;
import org.pritetix.model.entity.articlecontent.ArticleContentItem;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaAudio;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaGallery;
import org.pritetix.model.entity.articlecontent.media.ArticleContentMediaVideo;
import org.pritetix.repository.ServicePreferences;

/**
 * A native article as "articledetail?html=128" gives it: its content items (see
 * ArticleContentGsonAdapter), authors, related stories and an optional main video, audio or
 * gallery shown in the header.
 */
public class ArticleDetail {
    private int id;
    @SerializedName("siteId")
    private int serviceId;
    private String title;
    private String url;
    private String image;
    private Date pubDate;
    @SerializedName("zone")
    private int categoryId;
    @SerializedName("zoneTitle")
    private String categoryTitle;
    private List<Author> authors;
    private List<ArticleContentItem> content;
    @SerializedName("relatedStories")
    private List<Article> relatedStoryList;
    private Video video;
    private Audio audio;
    private Gallery gallery;

    private Service service;

    // Built once, so the header keeps the same player across binds.
    private transient ArticleContentMediaVideo mainVideo;
    private transient ArticleContentMediaAudio mainAudio;
    private transient ArticleContentMediaGallery mainGallery;

    public ArticleDetail() {
    }

    public Article asArticleForBookmark() {
        return new Article(this, null);
    }

    /**
     * A photo gallery article holding the given gallery.
     */
    public Article asArticleForGallery(ArticleContentMediaGallery gallery) {
        return new Article(this, gallery.getGallery());
    }

    /**
     * A photo gallery article holding one gallery under this article's id and title, for showing
     * single images.
     */
    public Article asArticleForImageDetail() {
        Gallery imageGallery = new Gallery();
        imageGallery.setId(id);
        imageGallery.setTitle(title);
        imageGallery.setPubDate(pubDate);
        return new Article(this, imageGallery);
    }

    /**
     * Author names joined by ", ". Empty when there are no authors.
     */
    public String getAuthorNames() {
        StringBuilder names = new StringBuilder();
        for (Author author : getAuthors()) {
            String name = author.getName();
            if (!name.isEmpty()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(name);
            }
        }
        return names.toString();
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
     * Never null; an article without content gives an empty list.
     */
    public List<ArticleContentItem> getContent() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return content;
    }

    /**
     * The header shows the main video, else the main gallery, else the main audio, else the image.
     */
    public int getHeaderGraphicLayout() {
        if (video != null) {
            return R.layout.item_article_detail_header_video;
        } else if (gallery != null) {
            return R.layout.item_article_detail_header_gallery;
        } else if (audio != null) {
            return R.layout.item_article_detail_header_audio;
        } else {
            return R.layout.item_article_detail_header_photo;
        }
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Null when the article has no main audio.
     */
    public ArticleContentMediaAudio getMainAudio() {
        if (mainAudio == null && audio != null) {
            mainAudio = new ArticleContentMediaAudio(audio);
        }
        return mainAudio;
    }

    /**
     * Null when the article has no main gallery.
     */
    public ArticleContentMediaGallery getMainGallery() {
        if (mainGallery == null && gallery != null) {
            mainGallery = new ArticleContentMediaGallery(gallery);
        }
        return mainGallery;
    }

    /**
     * Null when the article has no main video.
     */
    public ArticleContentMediaVideo getMainVideo() {
        if (mainVideo == null && video != null) {
            mainVideo = new ArticleContentMediaVideo(video);
        }
        return mainVideo;
    }

    public Date getPubDate() {
        return pubDate;
    }

    /**
     * Never null; an article without related stories gives an empty list.
     */
    public List<Article> getRelatedStoryList() {
        if (relatedStoryList == null) {
            relatedStoryList = new ArrayList<>();
        }
        return relatedStoryList;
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

    public int getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lets every content item prepare itself, for example embeds build their web views.
     */
    public ArticleDetail preload(Context context) {
        for (ArticleContentItem item : getContent()) {
            item.preload(context);
        }
        return this;
    }

    /**
     * Replaces every HTML item by its paragraphs, numbered across the whole article: two HTML
     * items of 2 and 3 paragraphs give ids html1 to html5.
     */
    public void splitHtml() {
        List<ArticleContentItem> split = new ArrayList<>();
        int paragraphs = 0;
        for (ArticleContentItem item : getContent()) {
            if (item instanceof ArticleContentHtml) {
                List<ArticleContentHtml> parts = ((ArticleContentHtml) item).splitParagraphs(paragraphs);
                split.addAll(parts);
                paragraphs += parts.size();
            } else {
                split.add(item);
            }
        }
        content = split;
    }
}
