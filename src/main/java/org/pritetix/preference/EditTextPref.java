/*
 * Shows a text preference as a row and a custom dialog, both laid out left-to-right or
 * right-to-left per the app config, and set in the custom font when one exists. onCreateView
 * fetches the shared preferences and editor. onCreateDialogView caches the dialog's title, buttons
 * and edit field, and onBindDialogView fills them and wires both buttons to one listener. The
 * builder's own title and buttons are cleared so only the layout's are shown.
 * onPositiveButtonClick commits the typed text unless the key is the notification interval and the
 * text fails validation.
 */
package org.pritetix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.widget.FontableButton;
import org.pritetix.ui.widget.FontableTextView;

public class EditTextPref extends EditTextPreference {
	private FontableTextView title;
	private FontableButton posBtn;
	private FontableButton negBtn;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private EditText editText;
	
	private boolean rtl;

	public EditTextPref(Context context) {
		super(context);
	}

	/**
	 * Picks the dialog layout here, before any dialog is built, because onCreateDialogView
	 * inflates whichever resource is set.
	 */
	public EditTextPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		rtl = AppUtil.getCfg(getContext()).serviceRtl();
		if (rtl)
			setDialogLayoutResource(R.layout.f_edit_text_dialog_rtl);
		else
			setDialogLayoutResource(R.layout.f_edit_text_dialog);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(rtl ? R.layout.li_prefs_basic_layout_rtl : R.layout.li_prefs_basic_layout , parent, false);
		
		// The dialog code reads prefs and writes through editor, so it depends on this row view
		// having been created first.
		prefs = getSharedPreferences();
		editor = prefs.edit();

		Typeface tf = AppUtil.getCustomFont(getContext());
		if (tf != null) {
			TextView summary = v.findViewById(android.R.id.summary);
			TextView title = v.findViewById(android.R.id.title);
			summary.setTypeface(tf);
			title.setTypeface(tf);
		}

		return v;
	}

	@Override
	protected View onCreateDialogView() {
		View v = super.onCreateDialogView();

		title = v.findViewById(R.id.f_edit_text_dialog_title);
		posBtn = v.findViewById(R.id.f_edit_text_dialog_button_positive);
		negBtn = v.findViewById(R.id.f_edit_text_dialog_button_negative);
		editText = v.findViewById(R.id.f_edit_text_dialog_edit);

		return v;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		title.setText(getTitle());
		posBtn.setText(getPositiveButtonText());
		negBtn.setText(getNegativeButtonText());
		// Shows the stored value, or "5" when the key has none.
		editText.setText(prefs.getString(getKey(), "5"));

		posBtn.setOnClickListener(btnListener);
		negBtn.setOnClickListener(btnListener);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setTitle(null);
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
	}

	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.f_edit_text_dialog_button_positive:
				onPositiveButtonClick();
				break;
			case R.id.f_edit_text_dialog_button_negative:
				onNegativeButtonClick();
				break;
			default:
				break;
			}
		}
	};

	private void onPositiveButtonClick() {
		// An invalid interval only shows a message and closes the dialog; nothing is written, so
		// the old value stays.
		if (getKey().equals(getContext().getString(R.string.user_notification_interval)) && !isNotifIntervalValid(editText.getText().toString()))  {
			Toaster.showText(getContext(), R.string.msg_notification_interval_invalid);
			getDialog().dismiss();
		} else {
			editor.putString(getKey(), editText.getText().toString());
			editor.commit();
			getDialog().dismiss();
		}
	}

	private void onNegativeButtonClick() {
		getDialog().dismiss();
	}
	
	/**
	 * matches() needs the whole string to fit, so "7" and "45" pass while "0", "05" and "70" fail,
	 * giving an accepted range of 1 to 69.
	 */
	private boolean isNotifIntervalValid(String interval) {
		return interval.matches("([1-6][0-9])|([1-9])");
	}
}
