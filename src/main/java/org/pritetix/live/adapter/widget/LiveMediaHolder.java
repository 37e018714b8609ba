/*
 * Binds LiveMediaBinding to BaseItemHolder and changes bindMedia so that these rows are always
 * highlighted while the caller's showDate is kept.
 */
package org.pritetix.live.adapter.widget;

import org.pritetix.databinding.LiveMediaBinding;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter.LiveItemListener;
import org.pritetix.model.entity.base.Media;

public class LiveMediaHolder extends BaseItemHolder {

    public LiveMediaHolder(LiveMediaBinding binding, LiveItemListener listener) {
        super(binding.getRoot(), listener);

        binding.setViewModel(this);
    }

    @Override
    public void bindMedia(Media media, boolean showDate) {
        // Passes true for highlighted instead of the false used by the base bindMedia.
        super.bindMediaDetails(media, true, showDate);
    }
}
