/*
 * Shows a video category with a subscribe toggle, keeping the regular icon set by the base holder
 * and running the subscription with the audio flag off.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.databinding.ItemVideoCategoryBinding;

public class VideoCategoryHolder extends BaseCategoryHolder {
    public VideoCategoryHolder(ItemVideoCategoryBinding binding, MediaActionListener listener) {
        super(binding.getRoot(), listener);
        binding.setHolder(this);
    }

    @Override
    boolean isAudio() {
        return false;
    }
}
