/*
 * Scheduled audio row of the widget, bound through ScheduledAudioBinding and inheriting every
 * behaviour of ScheduledMediaHolder.
 */
package org.pritetix.live.adapter.widget;

import org.pritetix.databinding.ScheduledAudioBinding;

public class ScheduledAudioHolder extends ScheduledMediaHolder {

    public ScheduledAudioHolder(ScheduledAudioBinding binding, LiveWidgetAdapter.LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }
}
