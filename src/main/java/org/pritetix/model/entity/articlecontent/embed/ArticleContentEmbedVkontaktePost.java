package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;

/**
 * Embedded VKontakte post. Its markup is loaded with the network's address as base URL, so the
 * embed's scripts and scheme-relative links resolve against it.
 */
public class ArticleContentEmbedVkontaktePost extends ArticleContentEmbedInfographics {

    public ArticleContentEmbedVkontaktePost(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected String getBaseUrl() {
        return "https://vk.com";
    }
}
