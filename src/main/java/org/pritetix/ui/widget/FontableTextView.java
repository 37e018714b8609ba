/*
 * Each constructor ends by applying the typeface that AppUtil.getCfg(...).serviceCustomTypeface()
 * returns; when that is null, the view keeps its inherited font.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.pritetix.app.AppUtil;

public class FontableTextView extends TextView {
	
	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after super, so the custom typeface replaces any font that the XML attributes or
		// style set.
		setCustomFont();
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont();
	}

	public FontableTextView(Context context) {
		super(context);
		setCustomFont();
	}
	
	private void setCustomFont() {
		Typeface tf = AppUtil.getCfg(getContext()).serviceCustomTypeface();
		if(tf != null){
			setTypeface(tf);
		}
	}
}
