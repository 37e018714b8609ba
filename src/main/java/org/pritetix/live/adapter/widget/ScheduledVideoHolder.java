/*
 * Scheduled video row of the widget, bound through ScheduledVideoBinding, with binding and menu
 * behaviour from ScheduledMediaHolder.
 */
package org.pritetix.live.adapter.widget;

import org.pritetix.databinding.ScheduledVideoBinding;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;

public class ScheduledVideoHolder extends ScheduledMediaHolder {

    public ScheduledVideoHolder(ScheduledVideoBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }

    @Override
    public void bind(Media scheduledItem, Category category, boolean highlighted) {
        super.bind(scheduledItem, category, highlighted);
    }
}
