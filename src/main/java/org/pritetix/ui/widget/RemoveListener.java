/*
 * Callback receiving the index of an item to remove.
 */
package org.pritetix.ui.widget;

public interface RemoveListener {

    void onRemove(int which);

}
