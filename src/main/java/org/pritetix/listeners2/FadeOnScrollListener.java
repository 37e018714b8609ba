/*
 * Hides a header and a footer view while a RecyclerView sits at an edge, and shows both when it is
 * between edges. On each scroll callback it checks whether the list can still scroll up or down. A
 * view at its matching edge fades to transparent, and both return to opaque in the middle; a null
 * view is skipped.
 */
package org.pritetix.listeners2;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class FadeOnScrollListener extends RecyclerView.OnScrollListener {
	/**
	 * Stays false until the first onScrolled, so the first fade-out is instant (duration 0) and
	 * later ones take 100 ms.
	 */
	private boolean hasScrolled = false;
	private View headerView;
	private View footerView;

	public FadeOnScrollListener(View headerView, View footerView){
		this.headerView = headerView;
		this.footerView = footerView;
	}

	private void fadeOut(View view){
		if(view == null){
			return;
		}
		view.animate()
				.alpha(0)
				.setDuration(hasScrolled ? 100 : 0)
				.setInterpolator(new AccelerateInterpolator());
	}

	private void fadeIn(View view){
		if(view == null){
			return;
		}
		view.animate().alpha(1).setDuration(0);
	}

	@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		// Only the sign of the argument matters here: negative checks whether the list can scroll
		// up, positive whether it can scroll down.
		if(!recyclerView.canScrollVertically(-88) && !recyclerView.canScrollVertically(14)){ //equals at top and end
			if(headerView != null) fadeOut(headerView);
			if(footerView != null) fadeOut(footerView);
		} else if (!recyclerView.canScrollVertically(-88)) { //equals at top
			if(headerView != null) fadeOut(headerView);
		} else if (!recyclerView.canScrollVertically(14)) { //equals at end
			if(footerView != null) fadeOut(footerView);
		} else { // is somewhere in between
			if(headerView != null) fadeIn(headerView);
			if(footerView != null) fadeIn(footerView);
		}
		hasScrolled = true;
	}


}
