/*
 * Turns a view click into a callback that also gets the row position captured at construction.
 */
package org.pritetix.listeners;

import android.view.View;

public final class ClickAdapter implements View.OnClickListener {
    public interface ClickCallback {
        void onItemClick(int position, View view);
    }

    final ClickCallback callback;
    final int position;

    public ClickAdapter(ClickCallback pressCallback, int position) {
        callback = pressCallback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }
}
