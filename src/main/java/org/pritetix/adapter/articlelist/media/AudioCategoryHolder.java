/*
 * Shows an audio category with a subscribe toggle. The base holder runs the subscription under the
 * audio flag, and the regular icon is replaced with the square one.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.databinding.ItemAudioCategoryBinding;
import org.pritetix.model.entity.Category;

public class AudioCategoryHolder extends BaseCategoryHolder {
    public AudioCategoryHolder(ItemAudioCategoryBinding binding, MediaActionListener listener) {
        super(binding.getRoot(), listener);
        binding.setHolder(this);
    }

    @Override
    public void bind(Category category) {
        super.bind(category);
        // This overwrites the icon the base bind just set, so it has to run after super.bind.
        icon.set(category.getSquareIcon());
    }

    @Override
    boolean isAudio() {
        return true;
    }
}
