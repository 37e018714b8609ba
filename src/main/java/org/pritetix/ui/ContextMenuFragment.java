/*
 * Two callbacks a fragment exposes so others can finish its action mode and clear its
 * context-menu-created state.
 */
package org.pritetix.ui;

public interface ContextMenuFragment {

	void finishActionMode();
	void clearContextMenuCreated();
}
