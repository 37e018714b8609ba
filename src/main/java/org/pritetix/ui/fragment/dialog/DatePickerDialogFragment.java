package org.pritetix.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that opens on the date given in the arguments. The picked date goes to
 * onDateSet, which subclasses implement.
 */
public abstract class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private static final String ARG_DATE = "date";

	/**
	 * The date in milliseconds; it is unboxed, so it must not be null.
	 */
	public void setArguments(Long date) {
		Bundle args = new Bundle();
		args.putLong(ARG_DATE, date);
		super.setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		if (getArguments() != null && getArguments().containsKey(ARG_DATE)) {
			c.setTimeInMillis(getArguments().getLong(ARG_DATE));
		}
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}
}
