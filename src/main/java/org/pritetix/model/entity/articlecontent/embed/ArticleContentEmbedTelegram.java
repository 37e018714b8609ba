package org.pritetix.model.entity.articlecontent.embed;

import android.os.Parcel;

/**
 * Embedded Telegram post. Its markup is loaded with the network's address as base URL, so the
 * embed's scripts and scheme-relative links resolve against it.
 */
public class ArticleContentEmbedTelegram extends ArticleContentEmbedInfographics {

    public ArticleContentEmbedTelegram(Parcel parcel) {
        super(parcel);
    }

    @Override
    protected String getBaseUrl() {
        return "https://t.me";
    }
}
