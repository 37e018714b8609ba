/*
 * Callbacks for a drag's start, each move, and stop.
 */
package org.pritetix.ui.widget;

import android.view.View;
import android.widget.ListView;

public interface DragListener {

    void onStartDrag(View v);

    void onDrag(int x, int y, ListView list);

    void onStopDrag(View v);

}
