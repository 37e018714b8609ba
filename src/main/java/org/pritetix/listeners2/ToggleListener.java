/*
 * Commands to expand or collapse an app bar, optionally animated.
 */
package org.pritetix.listeners2;

public interface ToggleListener {
	void expandAppBar(boolean animate);

	void collapseAppBar(boolean animate);
}
