/*
 * Key listener that also supplies the view its key events are reported against.
 */
package org.pritetix.leanback.activity;

import android.view.View;

public interface LeanbackKeyListener extends View.OnKeyListener {
    View getView();
}
