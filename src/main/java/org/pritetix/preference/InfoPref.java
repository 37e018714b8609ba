/*
 * Gives a plain, display-only preference the app's row layout, choosing the right-to-left variant
 * when the app config asks for it. The direction is read each time the row is built. The title and
 * summary switch to the custom font only when one is available; otherwise they keep the layout's
 * own font.
 */
package org.pritetix.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public class InfoPref extends Preference {

	public InfoPref(Context context) {
		super(context);
	}

	public InfoPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfoPref(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean rtl = AppUtil.getCfg(getContext()).serviceRtl();
		View v = inflater.inflate(rtl ? R.layout.li_prefs_basic_layout_rtl : R.layout.li_prefs_basic_layout, parent, false);
				
		Typeface tf = AppUtil.getCustomFont(getContext());
		if (tf != null) {
			TextView summary = v.findViewById(android.R.id.summary);
			TextView title = v.findViewById(android.R.id.title);
			summary.setTypeface(tf);
			title.setTypeface(tf);
		}

		return v;
	}
}
