/*
 * Callback receiving from and to indexes of a drop.
 */
package org.pritetix.ui.widget;

public interface DropListener {

    void onDrop(int from, int to);

}
