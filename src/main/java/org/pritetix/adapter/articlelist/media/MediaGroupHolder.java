/*
 * Shows a group of in-progress media as a nested list whose adapter is held in an observable field
 * for the layout. The adapter is created on the first bind, using the expanded flag and listener
 * fixed at construction. Later binds only pass it the new progress list.
 */
package org.pritetix.adapter.articlelist.media;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.databinding.ItemMediaGroupBinding;
import org.pritetix.adapter.ContinueWatchingAdapter;
import org.pritetix.adapter.FeedAdapter.FeedItem;

public class MediaGroupHolder extends RecyclerView.ViewHolder {
    private MediaActionListener listener;
    private boolean expanded;
    public final ObservableField<ContinueWatchingAdapter> items = new ObservableField<>();

    public MediaGroupHolder(ItemMediaGroupBinding binding, MediaActionListener listener, boolean expanded) {
        super(binding.getRoot());
        this.listener = listener;
        this.expanded = expanded;
        binding.setHolder(this);
    }

    public void bind(FeedItem feedItem) {
        // Reusing the adapter on rebind means the nested list is not rebuilt each time.
        if (items.get() == null) {
            items.set(new ContinueWatchingAdapter(expanded, feedItem.getMediaProgressList(), listener));
        } else {
            items.get().updateWrappers(feedItem.getMediaProgressList());
        }
    }
}
