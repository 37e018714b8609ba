/*
 * Wires the LiveFeedVideoSingleBinding layout to BaseItemHolder as its view model, keeping the
 * inherited binding and the click that opens media.
 */
package org.pritetix.live.adapter.feed;

import org.pritetix.databinding.LiveFeedVideoSingleBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class LiveFeedHolder extends BaseItemHolder {

    public LiveFeedHolder(LiveFeedVideoSingleBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
