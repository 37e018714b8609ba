/*
 * Live audio row of the widget list, bound through AudioLiveBinding. LiveWidgetAdapter casts
 * live-audio positions to this type before calling bindMediaDetails.
 */
package org.pritetix.live.adapter.widget;

import org.pritetix.databinding.AudioLiveBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;

public class AudioLiveHolder extends BaseItemHolder {

    public AudioLiveHolder(AudioLiveBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
