/*
 * One callback per dialog button, each given the dialog and which-value.
 */
package org.pritetix.listeners2;

import android.app.Dialog;

public interface DialogActionListener {
	void onPositiveClick(Dialog dialog, int which);

	void onNegativeClick(Dialog dialog, int which);

	void onNeutralClick(Dialog dialog, int which);
}
