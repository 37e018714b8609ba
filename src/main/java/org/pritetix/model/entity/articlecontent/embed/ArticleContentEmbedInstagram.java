package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;

/**
 * Embedded Instagram photo or video. Its markup is loaded with the network's address as base URL,
 * so the embed's scripts and scheme-relative links resolve against it.
 */
public class ArticleContentEmbedInstagram extends ArticleContentEmbedInfographics {

    public ArticleContentEmbedInstagram(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected String getBaseUrl() {
        return "https://www.instagram.com";
    }
}
