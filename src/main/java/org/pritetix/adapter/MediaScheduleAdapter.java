/*
 * Shows a list of media item view models in a RecyclerView, treating the position of the list's
 * last element as an empty footer that uses item_empty instead of that element's content. Every
 * other position uses the audio schedule layout when the item's isUpcoming is true, and the plain
 * schedule layout otherwise. The layout ids double as view types, and each holder wraps a
 * generated binding that receives the item through setViewModel. Stable ids come from each item's
 * media id.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.databinding.EmptyItemBinding;
import org.pritetix.databinding.MediaScheduleAudioBinding;
import org.pritetix.databinding.MediaScheduleBinding;
import org.pritetix.frd.R;
import org.pritetix.bookmark.MediaItemViewModel;

public class MediaScheduleAdapter<T extends MediaItemViewModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, so clear and setItems change the list the caller passed in.
     */
    private List<T> items;

    public MediaScheduleAdapter(List<T> items) {
        this.items = items;
        // Stable ids are enabled in the constructor, before any observer is attached.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The last position is the empty footer row.
        if (position == items.size() - 1) {
            // The footer reports id 0; an empty list has no positions, so this check never runs
            // with size 0.
            return 0;
        }
        return items.get(position).media.get().getId();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size() - 1) {
            return R.layout.item_empty;
        }

        // Example: with 3 items, positions 0 and 1 are typed by their isUpcoming flag, and
        // position 2 is the footer.
        if (items.get(position).isUpcoming.get()) {
            return R.layout.item_media_schedule_audio;
        }
        return R.layout.item_media_schedule;
    }

    public void clear() {
        // Empties the held list in place, and therefore also the list object the caller supplied.
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setItems(List<T> items) {
        // The old list is emptied in place before the reference is swapped; the new list is kept
        // without copying.
        this.items.clear();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped, so nothing is bound to the empty holder.
        if (position < items.size() - 1) {
            // The cast relies on isUpcoming giving the same answer here that getItemViewType got
            // for this position.
            if (items.get(position).isUpcoming.get()) {
                ((AudioViewHolder) holder).bind(items.get(position));
            } else {
                ((MediaViewHolder) holder).bind(items.get(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case R.layout.item_media_schedule:
                return MediaViewHolder.create(inflater, parent);
            case R.layout.item_media_schedule_audio:
                return AudioViewHolder.create(inflater, parent);
            case R.layout.item_empty:
                return EmptyViewHolder.create(inflater, parent);
        }
        // Any view type other than the three layout ids ends in an exception, never a null holder.
        throw new IllegalArgumentException("Unknown item type:" + viewType);
    }

    /**
     * Holder for items whose isUpcoming is true; bind only passes the view model to the generated
     * binding.
     */
    private static class AudioViewHolder extends RecyclerView.ViewHolder {

        private final MediaScheduleAudioBinding binding;

        private AudioViewHolder(MediaScheduleAudioBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static AudioViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new AudioViewHolder(MediaScheduleAudioBinding.inflate(inflater, parent, false));
        }

        void bind(MediaItemViewModel media) {
            binding.setViewModel(media);
        }
    }

    private static class MediaViewHolder extends RecyclerView.ViewHolder {

        private final MediaScheduleBinding binding;

        private MediaViewHolder(MediaScheduleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static MediaViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new MediaViewHolder(MediaScheduleBinding.inflate(inflater, parent, false));
        }

        void bind(MediaItemViewModel media) {
            binding.setViewModel(media);
        }
    }

    /**
     * Footer holder; it keeps its binding but is never bound to an item.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final EmptyItemBinding binding;

        private EmptyViewHolder(EmptyItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static EmptyViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new EmptyViewHolder(EmptyItemBinding.inflate(inflater, parent, false));
        }
    }
}
