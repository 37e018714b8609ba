/*
 * Leanback view holder for one audio item, exposing two observable fields that the data-binding
 * layout reads. bind stores a SelectableAudio, shows its audio and subscribes to its selection
 * changes so that setSelected on the model updates the selected field; unbind drops that
 * subscription. Focus on the container schedules a delayed selection callback and clicks forward
 * the item. Both go to the AudioItemActions given at creation, and selection also passes the
 * expanded and compact flags.
 */
package org.pritetix.ui.audioitem;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.leanback.widget.Presenter;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.databinding.AudioItemBinding;
import org.pritetix.model.entity.Audio;

public class AudioItemViewHolder extends Presenter.ViewHolder {
	private boolean expanded;
	private boolean compact;
	private AudioItemActions actions;
	private SelectableAudio item;
	/**
	 * Bound to the main looper, so the delayed selection runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public final ObservableField<Audio> audio = new ObservableField<>();
	public final ObservableField<Boolean> selected = new ObservableField<>();

	public static AudioItemViewHolder create(LayoutInflater inflater, ViewGroup container,
											 int itemWidth, AudioItemActions actions, boolean expanded, boolean compact) {

		AudioItemBinding binding = AudioItemBinding.inflate(inflater, container, false);

		return new AudioItemViewHolder(binding, itemWidth, actions, expanded, compact);
	}

	private AudioItemViewHolder(AudioItemBinding binding, int itemWidth, AudioItemActions actions, boolean expanded, boolean compact) {
		super(binding.getRoot());

		this.expanded = expanded;
		this.compact = compact;

		// Inflating with the container and attachToParent false gives the root layout params,
		// whose width is then set to itemWidth.
		binding.getRoot().getLayoutParams().width = itemWidth;
		binding.audioContainer.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(v, hasFocus));

		this.actions = actions;

		binding.setViewHolder(this);
	}

	private void onFocusChanged(View view, boolean hasFocus) {
		if (hasFocus) {
			// The pending selection is removed when focus leaves, so only an item that keeps
			// focus for 200 ms fires its selection.
			handler.postDelayed(this::selectItem, 200);
		} else {
			// Passing null removes every pending post on this handler, which here means any
			// scheduled selectItem.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void selectItem() {
		// Reports the item from the most recent bind together with the flags fixed at creation.
		actions.onItemSelected(item, expanded, compact);
	}

	private void updateSelected(boolean selected) {
		this.selected.set(selected);
	}

	public void bind(SelectableAudio item) {
		this.audio.set(item.getAudio());
		// The item holds one listener, so binding it here replaces any earlier holder's listener.
		// The current state is pushed right after because the listener only hears later changes.
		item.setListener(this::updateSelected);
		updateSelected(item.isSelected());

		this.item = item;
	}

	public void onItemClick() {
		actions.onItemClicked(item);
	}

	public void unbind() {
		// After this, setSelected on the item still changes its flag but no longer updates this
		// holder.
		item.clearListener();
	}


	public static class SelectableAudio {
		private final Audio audio;
		private SelectionListener listener;
		private boolean selected = false;

		public SelectableAudio(Audio audio) {
			this.audio = audio;
		}

		/**
		 * Wraps each audio in order; every wrapper starts unselected.
		 */
		public static List<SelectableAudio> fromAudios(List<Audio> audios) {
			List<SelectableAudio> result = new ArrayList<>();
			for (Audio audio : audios) {
				result.add(new SelectableAudio(audio));
			}
			return result;
		}

		public Audio getAudio() {
			return audio;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setListener(SelectionListener listener) {
			this.listener = listener;
		}

		/**
		 * The listener is notified on every call, even when the value does not change.
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
			if (this.listener != null) {
				this.listener.onSelectionChanged(selected);
			}
		}

		public void clearListener() {
			this.listener = null;
		}

		public interface SelectionListener {
			void onSelectionChanged(boolean selected);
		}
	}

	public interface AudioItemActions {
		void onItemSelected(SelectableAudio audio, boolean expanded, boolean compact);

		void onItemClicked(SelectableAudio audio);
	}
}
