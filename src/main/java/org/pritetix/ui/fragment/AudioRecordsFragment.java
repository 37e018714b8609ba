/*
 * Lists the stored audio records from the content provider and opens AudioRecordActivity for the
 * tapped one; that activity's result is passed to the host activity, which then finishes. The
 * newCursorAdapter and newCursorLoader overrides supply the adapter and a loader on
 * Contract.AudioRecords.CONTENT_URI. The adapter turns each row into one text line and maps a list
 * position back to a Contract.AudioRecord. mRtl, read in onActivityCreated, selects the
 * right-to-left row layout in newView.
 */
package org.pritetix.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.activity.upload.AudioRecordActivity;

/**
 * Show a list of available audio clips.
 */
public class AudioRecordsFragment extends BaseCursorListFragment {

    /**
     * Kept so onListItemClick can map a position to a record.
     */
    private AudioRecordAdapter mAdapter;

    private boolean mRtl;

    public static AudioRecordsFragment newInstance() {
        AudioRecordsFragment fragment = new AudioRecordsFragment();
        Bundle args = new Bundle();
        args.putBoolean("favorites", false);
        fragment.setArguments(args);
        return fragment;
    }

    public AudioRecordsFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRtl = AppUtil.getCfg(getActivity()).serviceRtl();
    }

    @Override
    public CursorAdapter newCursorAdapter(Activity activity) {
        // Stores the adapter while returning it.
        return mAdapter = new AudioRecordAdapter(activity);
    }

    @Override
    public CursorLoader newCursorLoader() {
        // A null projection returns every column, which bindView and fromCursor read by name; a
        // null sort order leaves row order to the provider.
        return new CursorLoader(getActivity(), Contract.AudioRecords.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
        getActivity().finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Null for a position outside the adapter's rows, and then nothing is opened.
        Contract.AudioRecord audioRecord = mAdapter.getAudioRecord(position);
        if (audioRecord != null) {
            startActivityForResult(AudioRecordActivity.INTENT(getActivity(), audioRecord), 0);
        }
    }

    class AudioRecordAdapter extends CursorAdapter {

        private LayoutInflater mLayoutInflater;

        public AudioRecordAdapter(Activity activity) {
            // Starts with no cursor; flag 0 turns off the adapter's own requery and observer
            // registration.
            super(activity, null, 0);
            mLayoutInflater = activity.getLayoutInflater();
        }

        Contract.AudioRecord getAudioRecord(int position) {
            Contract.AudioRecord audioRecord = null;
            if (checkPosition(position)) {
                // CursorAdapter.getItem moves the cursor to the position and returns it, so
                // fromCursor reads that row.
                Cursor c = (Cursor) getItem(position);
                audioRecord = Contract.AudioRecordHelper.fromCursor(c);
            }
            return audioRecord;
        }

        boolean checkPosition(int position) {
            // With three rows, positions 0 to 2 pass and 3 or -1 fail.
            return (0 <= position && position < getCount());
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String note = cursor.getString(cursor.getColumnIndex("note"));

            TextView textView = view.findViewById(R.id.li_simple_text);
            // Name "a" with note "b" shows "a: b"; a null or empty note shows only "a".
            textView.setText(name + (TextUtils.isEmpty(note) ? "" : ": " + note));

        }

        @Override
        public View newView(Context context, Cursor c, ViewGroup parent) {
            // Inflated with a null parent, so no parent layout params are applied to the row root.
            return mLayoutInflater.inflate(
                    mRtl ? R.layout.li_simple_rtl : R.layout.li_simple, null
            );
        }
    }

}
