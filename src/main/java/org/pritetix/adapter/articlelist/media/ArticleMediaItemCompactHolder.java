/*
 * Reuses the shared media item behavior for the compact article media layout, and hands the
 * binding this holder to read from.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.databinding.ItemArticleMediaCompactBinding;

public class ArticleMediaItemCompactHolder extends MediaItemHolder {
    public ArticleMediaItemCompactHolder(ItemArticleMediaCompactBinding binding, MediaActionListener listener) {
        super(binding.getRoot(), listener);
        binding.setHolder(this);
    }
}
