/*
 * Shows an audio bookmark row. The base holder fills the shared fields from the bookmark's audio
 * media, which selectMedia returns, and then the audio flag is raised for the layout.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.databinding.ItemAudioBookmarkBinding;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.adapter.FeedAdapter.FeedItem;

public class AudioBookmarkHolder extends BaseBookmarkHolder {
    public AudioBookmarkHolder(ItemAudioBookmarkBinding binding, MediaActionListener listener) {
        super(binding.getRoot(), listener);
        binding.setHolder(this);
    }

    @Override
    public void bind(FeedItem feedItem) {
        super.bind(feedItem);
        // The base bind never sets this flag, so each subclass must set it after super.bind on
        // every bind.
        isAudio.set(true);
    }

    @Override
    Media selectMedia(Bookmark bookmark) {
        return bookmark.getAudio();
    }
}
