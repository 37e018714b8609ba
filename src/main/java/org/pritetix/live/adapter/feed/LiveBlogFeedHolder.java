/*
 * Wires the LiveBlogFeedBinding layout to BaseItemHolder as its view model, using the inherited
 * bind methods and media click unchanged.
 */
package org.pritetix.live.adapter.feed;

import org.pritetix.databinding.LiveBlogFeedBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class LiveBlogFeedHolder extends BaseItemHolder {

    public LiveBlogFeedHolder(LiveBlogFeedBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
