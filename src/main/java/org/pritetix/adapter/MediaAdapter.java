/*
 * Follows the same section pattern as ArticleAdapter, but for media entries whose layout is chosen
 * per item. Each MediaItem carries its view type and media, binds the media details, and picks a
 * holder from the view type. SectionAdapter takes the media id returned by getItemCount as the
 * stable id.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.live.adapter.BaseItemHolder;
import org.pritetix.live.adapter.feed.ViewTypeDelegate;
import org.pritetix.live.adapter.widget.LiveWidgetAdapter;
import org.pritetix.frd.R;
import org.pritetix.model.entity.base.Media;

public class MediaAdapter extends SectionAdapter<MediaAdapter.MediaItem> {

    public MediaAdapter(final List<MediaItem> items, final LiveWidgetAdapter.LiveItemListener listener) {
        super(items, listener);
    }

    @Override
    public void setItems(final List<MediaItem> items) {
        // The caller's list is copied into the adapter's own list, then the whole section is
        // redrawn.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public static class MediaItem extends ViewTypeDelegate {
        private Media media;

        public MediaItem(final int viewType, final Media media) {
            super(viewType);
            this.media = media;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            ((BaseItemHolder) holder).bindMediaDetails(media, false, false);
        }

        @Override
        public int getItemCount() {
            // SectionAdapter.getItemId uses this value as the item's stable id.
            return this.media.getId();
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Only the audio and video feed layouts get a holder; any other view type leaves the
            // switch and returns null.
            switch (viewType) {
                case R.layout.item_live_feed_audio:
                    return ViewHolderFactory.createMediaFeedHolder(inflater, parent, SectionAdapter.listener);
                case R.layout.item_live_feed_video:
                    return ViewHolderFactory.createLiveBlogFeedHolder(inflater, parent, SectionAdapter.listener);
            }
            return null;
        }
    }
}
