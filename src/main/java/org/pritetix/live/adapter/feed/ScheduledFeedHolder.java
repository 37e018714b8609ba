/*
 * Row holder bound through ScheduledFeedBinding that reuses the BaseItemHolder fields. A click
 * reports the bound article through onArticleClicked instead of opening media.
 */
package org.pritetix.live.adapter.feed;

import org.pritetix.databinding.ScheduledFeedBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class ScheduledFeedHolder extends BaseItemHolder {

    public ScheduledFeedHolder(ScheduledFeedBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }

    @Override
    public void onItemClick() {
        listener.onArticleClicked(article.get());
    }
}
