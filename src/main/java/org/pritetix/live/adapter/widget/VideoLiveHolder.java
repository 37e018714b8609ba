/*
 * Live video row of the widget, bound through LiveVideoWidgetBinding. LiveWidgetAdapter casts
 * live-video positions to this type for bindMediaDetails.
 */
package org.pritetix.live.adapter.widget;

import org.pritetix.databinding.LiveVideoWidgetBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class VideoLiveHolder extends BaseItemHolder {

    public VideoLiveHolder(LiveVideoWidgetBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
