/*
 * Replaces a list preference's dialog with a custom list of radio rows that saves the choice as
 * soon as a row is tapped. The constructor caches the inflater, default shared preferences,
 * editor, text direction and custom font, which the row view and the adapter both use.
 * onPrepareDialogBuilder removes the builder's title and buttons, reads the entries and values,
 * and hands the builder a DialogAdapter. Each of its rows writes and commits the tapped value and
 * then closes the dialog.
 */
package org.pritetix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;

public class ListPref extends ListPreference {
	private LayoutInflater inflater;
	private Context context;
	private CharSequence[] entries;
	private CharSequence[] values;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private boolean rtl;
	private Typeface tf;

	public ListPref(Context context) {
		super(context);
	}

	public ListPref(Context c, AttributeSet attrs) {
		super(c, attrs);

		context = c;
		inflater = LayoutInflater.from(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(c);
		editor = prefs.edit();
		rtl = AppUtil.getCfg(getContext()).serviceRtl();
		tf = AppUtil.getCustomFont(getContext());
	}


	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(rtl ? R.layout.li_prefs_basic_layout_rtl : R.layout.li_prefs_basic_layout , parent, false);
		
		if (tf != null) {
			TextView summary = v.findViewById(android.R.id.summary);
			TextView title = v.findViewById(android.R.id.title);
			summary.setTypeface(tf);
			title.setTypeface(tf);
		}

		return v;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		builder.setTitle(null);

		// Entries and values are parallel arrays read by the same position; the count comes from
		// entries, so values must be at least as long.
		entries = getEntries();
		values = getEntryValues();

		DialogAdapter adapter = new DialogAdapter();
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}

	public class DialogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep the listener, text and check state of an earlier position, so all
			// three are set again on every call.
			View row = convertView;
			if (row == null) {
				row = inflater.inflate(rtl ? R.layout.li_prefs_radio_rtl : R.layout.li_prefs_radio , parent, false);
			}
				row.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
						editor.putString(getKey(), (String) values[position]);
						editor.commit();
						getDialog().dismiss();
					}
				});
				
				TextView tv = row.findViewById(android.R.id.title);
				if (tf != null)
					tv.setTypeface(tf);
				RadioButton rb = row.findViewById(R.id.radio);
				tv.setText(entries[position]);

				// Only the row whose value equals the stored one is checked; the fallback
				// "default" is used when nothing is stored yet.
				rb.setChecked(prefs.getString(getKey(), "default").equals(values[position].toString()));

			return row;
		}
	}
}
