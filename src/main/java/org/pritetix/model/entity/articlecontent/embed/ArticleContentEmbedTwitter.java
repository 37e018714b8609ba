package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;

/**
 * Embedded tweet or Twitter video. Its markup is loaded with the network's address as base URL, so
 * the embed's scripts and scheme-relative links resolve against it.
 */
public class ArticleContentEmbedTwitter extends ArticleContentEmbedInfographics {

    public ArticleContentEmbedTwitter(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected String getBaseUrl() {
        return "https://twitter.com";
    }
}
