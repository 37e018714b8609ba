package org.pritetix.listeners2;

/**
 * Callback interface for indexes
 */
public interface IndexListener {
	/**
	 * Receives the selected index; callers set its base and valid range.
	 */
	void onItemSelected(int index);
}
