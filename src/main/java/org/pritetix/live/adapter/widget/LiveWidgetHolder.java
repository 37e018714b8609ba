/*
 * Hosts the widget's inner RecyclerView and hands it a LiveWidgetAdapter through the observable
 * adapter field, which the layout reads as view model. bind attaches a start-gravity snap helper
 * to binding.recyclerView. On the first call it creates the adapter; later calls push new data
 * into the same adapter.
 */
package org.pritetix.live.adapter.widget;

import android.view.Gravity;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.databinding.LiveWidgetBinding;
import org.pritetix.misc.GravitySnapHelper;
import org.pritetix.model.entity.LiveDataWrapper;

public class LiveWidgetHolder extends RecyclerView.ViewHolder {

    public final ObservableField<LiveWidgetAdapter> adapter = new ObservableField<>();

    private LiveWidgetAdapter.LiveItemListener listener;

    public final LiveWidgetBinding binding;

    public LiveWidgetHolder(LiveWidgetBinding binding, LiveWidgetAdapter.LiveItemListener listener) {
        super(binding.getRoot());

        this.binding = binding;

        this.listener = listener;

        binding.setViewModel(this);
    }

    public void bind(LiveDataWrapper liveData) {
        new GravitySnapHelper(Gravity.START).attachToRecyclerView(binding.recyclerView);

        // Keeping the first adapter and calling setData refreshes the rows without replacing the
        // adapter on the list.
        if (adapter.get() == null) {
            adapter.set(new LiveWidgetAdapter(liveData, listener));
        } else {
            adapter.get().setData(liveData);
        }
    }
}
