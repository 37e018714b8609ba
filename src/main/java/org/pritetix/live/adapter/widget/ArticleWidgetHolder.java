/*
 * Connects the ArticleWidgetBinding layout to BaseItemHolder as its view model, so the article
 * fields and the media click come from the base class.
 */
package org.pritetix.live.adapter.widget;

import org.pritetix.databinding.ArticleWidgetBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class ArticleWidgetHolder extends BaseItemHolder {

    public ArticleWidgetHolder(ArticleWidgetBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
