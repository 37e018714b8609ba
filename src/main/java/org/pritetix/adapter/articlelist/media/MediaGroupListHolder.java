/*
 * Shows a set of categories through a pager adapter held in an observable field for the layout.
 * The adapter is built on the first bind with the expanded flag and listener given at
 * construction, and later binds only replace its categories.
 */
package org.pritetix.adapter.articlelist.media;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.databinding.ItemMediaGroupListBinding;
import org.pritetix.adapter.CategoryPagerAdapter;
import org.pritetix.adapter.FeedAdapter.FeedItem;

public class MediaGroupListHolder extends RecyclerView.ViewHolder {
    private MediaActionListener listener;
    private boolean expanded;
    public final ObservableField<CategoryPagerAdapter> items = new ObservableField<>();

    public MediaGroupListHolder(ItemMediaGroupListBinding binding, MediaActionListener listener, boolean expanded) {
        super(binding.getRoot());
        binding.setHolder(this);

        this.listener = listener;
        this.expanded = expanded;
    }

    public void bind(FeedItem feedItem) {
        // Reusing the adapter on rebind means the pager is not rebuilt each time.
        if (items.get() == null) {
            items.set(new CategoryPagerAdapter(expanded, feedItem.getCategories(), listener));
        } else {
            items.get().replaceCategories(feedItem.getCategories());
        }
    }

}
