package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;

/**
 * Embedded Facebook video. Its markup is loaded with the network's address as base URL, so the
 * embed's scripts and scheme-relative links resolve against it.
 */
public class ArticleContentEmbedFacebookVideo extends ArticleContentEmbedInfographics {

    public ArticleContentEmbedFacebookVideo(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected String getBaseUrl() {
        return "https://www.facebook.com";
    }
}
