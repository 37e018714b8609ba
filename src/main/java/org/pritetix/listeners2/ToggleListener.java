package org.pritetix.listeners2;

/**
 * Enabled and expanded are reported separately, each with its new value.
 */
public interface ToggleListener {
	void onEnabledChanged(boolean enabled);

	void onExpandedChanged(boolean expanded);
}
