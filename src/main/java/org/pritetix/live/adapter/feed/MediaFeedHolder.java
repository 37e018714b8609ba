/*
 * Connects the MediaItemBinding layout to BaseItemHolder as its view model, inheriting the bind
 * methods and the click that opens media.
 */
package org.pritetix.live.adapter.feed;

import org.pritetix.databinding.MediaItemBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class MediaFeedHolder extends BaseItemHolder {

    public MediaFeedHolder(MediaItemBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
