/*
 * Shows a selected day as a formatted header and lets the user change it through a date-picker
 * dialog. The date in milliseconds arrives as an argument, is read into mSelectedDate when the
 * view is built, and is formatted into the header text. Tapping the picker view opens
 * HeaderDatePickerDialogFragment with this fragment as its target. Its callback comes back to
 * onDateSet, which stores the new date, refreshes the header and passes the same year, month and
 * day on to the parent fragment when that parent is a date listener.
 */
package org.pritetix.ui.fragment.audio;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.ui.fragment.dialog.DatePickerDialogFragment;

public class ProgramDatePickerFragment extends SherlockFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_DATE = "date";
    private static final String FRAGMENT_DATE_PICKER = "datePickerFragment";

    private Long mSelectedDate;
    private DateFormat mDateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
    private TextView mDateView;

    /**
     * putLong unboxes the value, so date must not be null.
     */
    public void setArguments(Long date) {
        Bundle args = new Bundle();
        args.putLong(ARG_DATE, date);
        super.setArguments(args);
    }

    public static ProgramDatePickerFragment newInstace(long date) {
        ProgramDatePickerFragment fragment = new ProgramDatePickerFragment();
        fragment.setArguments(date);
        return fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starting from the current instant and setting only year, month and day keeps the current
        // time of day in the stored millis. monthOfYear is zero-based like Calendar.MONTH, so
        // March arrives as 2.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mSelectedDate = c.getTimeInMillis();
        updateDateView();
        // ProgramsForDayFragment is such a parent, and it reacts by replacing this header with a
        // new instance built for the picked date.
        Fragment parent = getParentFragment();
        if (parent instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener)parent).onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
        // The argument is reread each time the view is rebuilt, so the header starts from the date
        // this instance was created with.
        mSelectedDate = getArguments().getLong(ARG_DATE);
        View view = inflater.inflate(rtl ? R.layout.f_datepicker_rtl : R.layout.f_datepicker, null);
        mDateView = view.findViewById(R.id.f_datepicker_date);
        updateDateView();
        view.findViewById(R.id.f_datepicker_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDatePickerClick(v);
            }
        });
        return view;
    }

    private void onDatePickerClick(View v) {
        // The dialog sends its callback back into this fragment, its target, so the header
        // updates and the parent is notified. A named class lets the dialog be restored.
        DatePickerDialogFragment datePicker = new HeaderDatePickerDialogFragment();
        datePicker.setTargetFragment(this, 0);
        datePicker.setArguments(mSelectedDate);
        datePicker.show(getFragmentManager(), FRAGMENT_DATE_PICKER);
    }

    private void updateDateView() {
        // DateFormat.format accepts a Number as epoch millis. mDateView must already be inflated,
        // so this only works after onCreateView.
        String formatedDate = mDateFormat.format(mSelectedDate);
        mDateView.setText(formatedDate);
    }

    /**
     * Casts its target without a check, so it only works when shown by onDatePickerClick, which
     * sets this fragment as the target before show.
     */
    public static class HeaderDatePickerDialogFragment extends DatePickerDialogFragment {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            ((ProgramDatePickerFragment) getTargetFragment()).onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }
}
