package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;

import org.pritetix.model.entity.articlecontent.ArticleContentEmbed;

/**
 * Embedded SoundCloud player (external media). Its markup is loaded with the network's address as
 * base URL, so the embed's scripts and scheme-relative links resolve against it.
 */
public class ArticleContentEmbedSoundcloud extends ArticleContentEmbed {

    public ArticleContentEmbedSoundcloud(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected String getBaseUrl() {
        return "https://soundcloud.com";
    }
}
