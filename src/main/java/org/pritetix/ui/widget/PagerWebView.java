/*
 * WebView that reports whether the page can scroll horizontally in a direction.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PagerWebView extends WebView {

	public PagerWebView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public PagerWebView(Context context) {
		super(context);
	}
	
	/**
	 * Example: range 1000 - 400 = 600; offset 0 blocks negative direction, offset 599 blocks
	 * positive.
	 */
	public boolean canScrollHor(int direction) {
	       final int offset = computeHorizontalScrollOffset();
	       final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
	       if (range == 0) return false;
	       if (direction < 0) {
	           return offset > 0;
	       } else {
	           return offset < range - 1;
	       }
	   }

}
