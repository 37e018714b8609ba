/*
 * Builds a media row from the BlockedMediaBinding layout, using a plain MediaViewHolder2 as its
 * view model and giving its container a touch listener that consumes every touch.
 */
package org.pritetix.bookmark;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.pritetix.adapter.ShowDetailAdapter;
import org.pritetix.databinding.BlockedMediaBinding;
import org.pritetix.model.entity.base.Media;

public class BlockedMediaViewHolder extends MediaViewHolder2 {
    public static MediaViewHolder2 createView(LayoutInflater inflater, ViewGroup parent, boolean clickable, ShowDetailAdapter.ShowDetailActions listener, Media model) {
        BlockedMediaBinding itemBinding = BlockedMediaBinding.inflate(inflater, parent, false);
        // The result is a MediaViewHolder2, not a BlockedMediaViewHolder; only the inflated layout
        // differs from MediaViewHolder2.createView.
        MediaViewHolder2 holder = new MediaViewHolder2(itemBinding.getRoot(), clickable, listener, model);
        itemBinding.setViewModel(holder);
        // Consume all touches on the container
        itemBinding.container.setOnTouchListener((v, event) -> {
            return true;
        });
        return holder;
    }

    protected BlockedMediaViewHolder() {
        super(null, false, null, null);
    }
}
