/*
 * Reuses the shared media item behavior for the full article media layout, and gives the binding
 * this holder to read from.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.databinding.ItemArticleMediaBinding;

public class ArticleMediaItemHolder extends MediaItemHolder {
    public ArticleMediaItemHolder(ItemArticleMediaBinding binding, MediaActionListener listener) {
        super(binding.getRoot(), listener);
        binding.setHolder(this);
    }
}
