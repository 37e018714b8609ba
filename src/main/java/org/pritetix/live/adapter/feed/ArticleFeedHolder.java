/*
 * Wires the LiveFeedAudioSingleBinding layout to BaseItemHolder by making itself the view model,
 * so the layout reads the inherited fields.
 */
package org.pritetix.live.adapter.feed;

import org.pritetix.databinding.LiveFeedAudioSingleBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class ArticleFeedHolder extends BaseItemHolder {

    public ArticleFeedHolder(LiveFeedAudioSingleBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
