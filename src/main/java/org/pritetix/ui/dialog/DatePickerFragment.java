/*
 * Shows a date picker that opens on a start date taken from its arguments, optionally limited by a
 * maximum date, and returns the picked date to its target fragment through onActivityResult. The
 * two factory methods fill the arguments bundle, onCreateDialog reads it, and onDateSet builds the
 * result Intent. A target fragment must be set before the user confirms a date.
 */
package org.pritetix.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * startDate may be null, in which case the picker opens on today.
     */
    public static DatePickerFragment newInstance(Date startDate) {
        Bundle args = new Bundle();
        args.putSerializable("start_date_key", startDate);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DatePickerFragment newInstanceWithMaxDate(Date startDate, Date maxDate) {
        Bundle args = new Bundle();
        // A null startDate is replaced with the current time here; maxDate may stay null, which
        // means no upper limit.
        args.putSerializable("start_date_key", startDate != null ? startDate : new Date());
        args.putSerializable("max_date_key", maxDate);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        Date maxDate = null;

        if (getArguments() != null) {
            if (getArguments().containsKey("start_date_key")) {
                // A key present with a null value keeps the current date.
                Date savedDate = (Date) getArguments().getSerializable("start_date_key");
                if (savedDate != null) {
                    c.setTime(savedDate);
                }
            }
            if (getArguments().containsKey("max_date_key")) {
                maxDate = (Date) getArguments().getSerializable("max_date_key");
            }
        }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so 5 March passes
        // month 2.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        if (maxDate != null) {
            // setMaxDate takes epoch milliseconds, so the Date is converted with getTime.
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
        }

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Intent intent = new Intent();
        // Starts from the current moment and overwrites only year, month and day, so the returned
        // Date keeps the current time of day; picking 5 March yields 5 March at the hour and
        // minute the user confirmed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        intent.putExtra("selected_date_key", c.getTime());
        // The result is delivered as RESULT_OK under selected_date_key, to the fragment and
        // request code that were set through setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

}
