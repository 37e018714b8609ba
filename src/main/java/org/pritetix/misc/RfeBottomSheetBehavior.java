/*
 * Lifts the attached view by the height of a BottomBar in the same CoordinatorLayout, minus a 5 dp
 * overlap, and follows the bar as it slides, so the view sits just above it.
 */
package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.roughike.bottombar.BottomBar;

import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.AppUtils;

public class RfeBottomSheetBehavior<T extends View> extends CoordinatorLayout.Behavior<T> {

	private boolean translateEnabled = true;

	public RfeBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, T child, View dependency) {
		return dependency instanceof BottomBar || super.layoutDependsOn(parent, child, dependency);
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, T child, View dependency) {
		if (dependency instanceof BottomBar) {

			float ty = 0f;

			BottomBar bb = (BottomBar) dependency;
			if (translateEnabled) {
				// Example: with a 100 px bar that is not translated and 5 dp equal to 10 px, ty =
				// 0 - 100 + 10 = -90, which lifts the child 90 px. Once the bar has slid down 100
				// px, ty would be +10 and is clamped to 0.
				ty = bb.getTranslationY() - bb.getHeight() + AppUtils.dpToPx(AppContextHolder.getContext(), 5);
				if (ty > 0) {
					ty = 0f;
				}
				child.setTranslationY(ty);
			}

			return false;
		}
		else {
			return super.onDependentViewChanged(parent, child, dependency);
		}
	}
}
