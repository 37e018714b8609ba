/*
 * Adapts a checked-change listener to a callback that also receives a list position, fixed when
 * the adapter is built, so one callback can serve many rows.
 */
package org.pritetix.listeners;

import android.widget.CompoundButton;

public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public interface CheckedChangeCallback {
        void onItemChecked(int position, CompoundButton buttonView, boolean isChecked);
    }

    final CheckedChangeCallback callback;
    final int position;

    public CheckedChangeAdapter(CheckedChangeCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callback.onItemChecked(position, buttonView, isChecked);
    }
}
