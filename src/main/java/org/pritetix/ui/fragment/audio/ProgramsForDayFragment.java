/*
 * Hosts a day view made of two child fragments, a date header and a list of programs for that day,
 * placed by tag in the child fragment manager. The start date comes from the arguments, or from
 * saved state after recreation. onActivityCreated adds whichever child the manager has not already
 * restored. When the header reports a new date through onDateSet, both children are replaced by
 * fresh instances built for that date, and context-menu calls from outside are forwarded to the
 * list child.
 */
package org.pritetix.ui.fragment.audio;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Calendar;

import org.pritetix.frd.R;
import org.pritetix.ui.ContextMenuFragment;
import org.pritetix.ui.fragment.dialog.ContextMenuDialog;

public class ProgramsForDayFragment extends SherlockFragment implements DatePickerDialog.OnDateSetListener, ContextMenuFragment, ContextMenuDialog.ContextMenuListener {

    /**
     * These tags let onActivityCreated find the children that the child fragment manager restores
     * after recreation.
     */
    private static final String FRAGMENT_HEADER = "Header";
    private static final String FRAGMENT_LIST = "List";
    private static final String ARG_DATE = "date";
    private static final String STATE_SELECTED_DATE = "selectedDate";

    private ProgramDatePickerFragment mHeaderFragment;
    private ProgramsFragment mListFragment;
    private Long mSelectedDate;

    public static ProgramsForDayFragment newInstance(long date) {
        ProgramsForDayFragment fragment = new ProgramsForDayFragment();
        fragment.setArguments(date);
        return fragment;
    }

    public void setArguments(long date) {
        Bundle args = new Bundle();
        args.putLong(ARG_DATE, date);
        super.setArguments(args);
    }

    @Override
    public void clearContextMenuCreated() {
        mListFragment.clearContextMenuCreated();
    }

    @Override
    public void finishActionMode() {
        mListFragment.finishActionMode();
    }

    @Override
    public void onContextItemClicked(String description, int pos, int id) {
        // The call is ignored while no list fragment exists yet.
        if (mListFragment != null)
            mListFragment.onContextItemClicked(description, pos, id);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // As in the header, only year, month and day change, and the current time of day is kept.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mSelectedDate = c.getTimeInMillis();
        // Both children are rebuilt rather than updated, because each takes its date only when it
        // is created.
        mHeaderFragment = ProgramDatePickerFragment.newInstace(mSelectedDate);
        mListFragment = ProgramsFragment.newInstance(mSelectedDate);
        // replace swaps out whatever sits in each container. Reusing the same tags keeps the
        // lookups in onActivityCreated valid.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.f_programs_for_day_header, mHeaderFragment, FRAGMENT_HEADER)
            .replace(R.id.f_programs_for_day_list, mListFragment, FRAGMENT_LIST)
            .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The children are attached later in onActivityCreated, once the containers in this layout
        // exist.
        return inflater.inflate(R.layout.f_programs_for_day, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the last picked date lets recreation restore it instead of the original argument.
        // mSelectedDate is unboxed, so it is only saved once it has been set.
        if (mSelectedDate != null) outState.putLong(STATE_SELECTED_DATE, mSelectedDate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A date saved in onSaveInstanceState takes precedence over the argument, so a date picked
        // before recreation is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_DATE)) {
            mSelectedDate = savedInstanceState.getLong(STATE_SELECTED_DATE);
        } else {
            mSelectedDate = getArguments().getLong(ARG_DATE);
        }
        FragmentManager fm = getChildFragmentManager();
        mHeaderFragment = (ProgramDatePickerFragment) fm.findFragmentByTag(FRAGMENT_HEADER);
        mListFragment = (ProgramsFragment) fm.findFragmentByTag(FRAGMENT_LIST);
        boolean createHeader = false;
        boolean createList = false;

        // Each child is created only when no fragment with its tag exists. When both are found, no
        // transaction runs and the restored children keep their own state.
        if (mHeaderFragment == null) createHeader = true;
        if (mListFragment == null) createList = true;
        if (createHeader || createList) {
            FragmentTransaction ft = fm.beginTransaction();
            if (createHeader) {
                mHeaderFragment = ProgramDatePickerFragment.newInstace(mSelectedDate);
                ft.add(R.id.f_programs_for_day_header, mHeaderFragment, FRAGMENT_HEADER);
            }
            if (createList) {
                mListFragment = ProgramsFragment.newInstance(mSelectedDate);
                ft.add(R.id.f_programs_for_day_list, mListFragment, FRAGMENT_LIST);
            }
            ft.commit();
        }
    }
}
