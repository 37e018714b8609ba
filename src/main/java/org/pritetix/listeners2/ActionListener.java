/*
 * Callback with no arguments and no result, invoked through onAction.
 */
package org.pritetix.listeners2;

public interface ActionListener {
	void onAction();
}
