/*
 * Placeholder item for article content with no supported renderer, using a fixed adapter id of -1.
 */
package org.pritetix.model.entity.articlecontent.embed;

import org.pritetix.frd.R;
import org.pritetix.model.entity.articlecontent.ArticleContentItem;

public class ArticleContentUnsupported extends ArticleContentItem {

    @Override
    public int getAdapterId() {
        return -1;
    }

    @Override
    public int getViewType() {
        return R.layout.item_article_detail_embed_unsupported;
    }
}
