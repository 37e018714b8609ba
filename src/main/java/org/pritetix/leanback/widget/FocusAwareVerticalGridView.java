/*
 * A vertical grid that handles D-pad keys before the input method sees them. Left and right move
 * focus straight to the nearest view in that direction. Up and down are reported to an optional
 * listener and then passed on to the normal grid handling.
 */
package org.pritetix.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

public class FocusAwareVerticalGridView extends VerticalGridView {
	private VerticalDPadListener verticalDPadListener;

	public FocusAwareVerticalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Only the key code is checked, not the action, so both the press and the release of a key
		// reach these branches.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			View view = focusSearch(FOCUS_RIGHT);
			// When no view lies in that direction, the event falls through to the normal handling
			// below.
			if (view != null) {
				view.requestFocus();
				return true;
			}
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			View view = focusSearch(FOCUS_LEFT);
			if (view != null) {
				view.requestFocus();
				return true;
			}
		}

		// Up and down are not consumed here: the listener is told first, and then the grid still
		// handles the key as usual.
		if (verticalDPadListener != null) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				verticalDPadListener.onUpPressed();
			}
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				verticalDPadListener.onDownPressed();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setVerticalDPadMovementsListener(VerticalDPadListener verticalDPadListener) {
		this.verticalDPadListener = verticalDPadListener;
	}

	public interface VerticalDPadListener {
		void onDownPressed();
		void onUpPressed();
	}
}
