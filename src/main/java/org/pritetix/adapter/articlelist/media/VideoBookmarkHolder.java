/*
 * Shows a video bookmark row. The base holder fills the shared fields from the bookmark's video
 * media, which selectMedia returns, and then the audio flag is cleared for the layout.
 */
package org.pritetix.adapter.articlelist.media;

import org.pritetix.databinding.ItemVideoBookmarkBinding;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.base.Media;
import org.pritetix.adapter.FeedAdapter.FeedItem;

public class VideoBookmarkHolder extends BaseBookmarkHolder {
    public VideoBookmarkHolder(ItemVideoBookmarkBinding binding, MediaActionListener listener) {
        super(binding.getRoot(), listener);
        binding.setHolder(this);
    }

    @Override
    public void bind(FeedItem feedItem) {
        super.bind(feedItem);
        // The base bind never sets this flag, so it is cleared here on every bind after
        // super.bind.
        isAudio.set(false);
    }

    @Override
    Media selectMedia(Bookmark bookmark) {
        return bookmark.getVideo();
    }
}
