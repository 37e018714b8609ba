/*
 * Records microphone audio into a 3GP file, saves a matching record through the content provider,
 * and then opens that record in AudioRecordActivity. One button switches between startRecording
 * and stopRecording according to mStarted. Each start creates a new AudioRecorder, whose
 * constructor fills the shared mAudioRecord with a name built from the current time; that name
 * also names the output file. While recording, a runnable on mTimeHandler refreshes the elapsed
 * time every 500 ms until mStarted turns false. Stopping inserts mAudioRecord, copies the new row
 * id from the returned Uri and starts the detail activity, whose result is passed straight to the
 * host activity before it finishes.
 */
package org.pritetix.ui.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.upload.AudioRecordActivity;
import org.pritetix.util.DateUtil;

/**
 * Provide capability to record an audio clip.
 */
public class AudioRecorderFragment extends SherlockFragment {

    private static final String TAG = "AudioRecorderFragment";
    private static final boolean LOGD = false;

    /**
     * Appended to the file name in getFilename, matching the THREE_GPP output format set in start.
     */
    public static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";

    private ViewHolder mViewHolder;

    /**
     * Replaced on every start; the previous instance is not released here.
     */
    private AudioRecorder mAudioRecorder;
    /**
     * Written by the AudioRecorder constructor, read by getFilename and stop, and given its row id
     * in stopRecording after the insert.
     */
    private Contract.AudioRecord mAudioRecord;
    /**
     * Set true in onClick only when a MediaRecorder was prepared and started, and cleared in stop;
     * it drives both the button toggle and the timer's rescheduling.
     */
    private boolean mStarted;

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment; the timer runnable posted on it updates a TextView.
     */
    private Handler mTimeHandler = new Handler();

    public static AudioRecorderFragment newInstance() {
        return new AudioRecorderFragment();
    }

    public AudioRecorderFragment() {
        // The fragment instance survives activity re-creation, so the recorder and mStarted
        // outlive a rotation while onCreateView builds a new ViewHolder.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_audio_recorder, container, false);
        mViewHolder = new ViewHolder(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending timer run before releasing, so it cannot touch views after
        // destruction.
        mTimeHandler.removeCallbacksAndMessages(null);
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the host activity, whatever the request code.
        getActivity().setResult(resultCode, data);
        getActivity().finish();
    }

    public void onBackPressed() {
        // Releases without stop, so no record is inserted for a recording abandoned this way.
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
        }
        getActivity().finish();
    }

    protected void startRecording() {
        mViewHolder.mStartStopBtn.setText(R.string.lbl_stop);
        mAudioRecorder = new AudioRecorder();
        mAudioRecorder.start();
    }

    protected void stopRecording() {
        // Null means MediaRecorder.stop failed; nothing is inserted and no activity is started.
        Uri uri = mAudioRecorder.stop();
        if (uri == null) {
            return;
        }
        // The new row id is the Uri's last segment, so a Uri ending in /42 gives id 42.
        mAudioRecord.id = Long.parseLong(uri.getLastPathSegment());
        startActivityForResult(AudioRecordActivity.INTENT(getActivity(), mAudioRecord), 1);
    }

    private class ViewHolder implements View.OnClickListener {
        TextView mTimeTextView;
        Button mStartStopBtn;

        ViewHolder(View view) {
            mTimeTextView  = view.findViewById(R.id.f_audio_record_time);
            mStartStopBtn = view.findViewById(R.id.f_audio_record_startStopBtn);
            mStartStopBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mStarted) {
                stopRecording();
            } else {
                startRecording();
                // A failed start runs release, which nulls mRecorder, so mStarted stays false and
                // the next click tries to start again.
                mStarted = mAudioRecorder.mRecorder != null;
            }
        }
    }

    /**
     * One instance per recording; it holds the MediaRecorder and does the insert on stop.
     */
    class AudioRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

        private MediaRecorder mRecorder;

        /**
         * Each new recorder replaces mAudioRecord, and the name's millisecond precision keeps
         * successive file names apart.
         */
        public AudioRecorder() {
            mAudioRecord = new Contract.AudioRecord();
            mAudioRecord.date = System.currentTimeMillis();
            mAudioRecord.name = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS").format(
                    new Date(mAudioRecord.date)
            );
            mAudioRecord.note = "";
        }

        void start() {
            // MediaRecorder requires source and output format before encoder and output file, and
            // prepare before start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(getFilename());
            mRecorder.setOnErrorListener(this);
            mRecorder.setOnInfoListener(this);

            try {
                mRecorder.prepare();
                mRecorder.start();

                mTimeHandler.post(new Runnable() {

                    // The start time is taken when the runnable is created, just after recording
                    // has started.
                    private long mStartTime = System.currentTimeMillis();

                    @Override
                    public void run() {
                        long deltaTime = System.currentTimeMillis() - mStartTime;

                        mViewHolder.mTimeTextView.setText(DateUtil.formatAudioTime(deltaTime));

                        // Rescheduling stops once mStarted is false; stop also removes any pending
                        // run.
                        if (mStarted) {
                            mTimeHandler.postDelayed(this, 500);
                        }
                    }
                });
            } catch (Exception e) {
                // prepare or start failed; release leaves mRecorder null, which onClick reads to
                // keep mStarted false.
                Log.e(TAG, e.getMessage(), e);
                release();
                Toaster.showText(getActivity(), R.string.msg_error_recording_audio);
            }
        }

        /**
         * Calling it twice is harmless, since the second call finds mRecorder null.
         */
        void release() {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }

        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if (LOGD) Log.d(TAG, "AudioRecorder onError");
        }

        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (LOGD) Log.d(TAG, "AudioRecorder onInfo");
        }

        Uri stop() {
            mTimeHandler.removeCallbacksAndMessages(null);

            if (mRecorder != null) {
                try {
                    // MediaRecorder.stop throws a RuntimeException when no valid audio was
                    // captured, for example when stop comes right after start.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e(TAG, e.getMessage(), e);
                    release();
                    mStarted = false;
                    Toaster.showText(getActivity(), R.string.msg_error_recording_audio);
                    return null;
                }
                release();
            }
            // Reached when mRecorder was already null as well, so the record is still inserted in
            // that case.
            mStarted = false;

            return getActivity()
                    .getContentResolver()
                    .insert(Contract.AudioRecords.CONTENT_URI,
                            Contract.AudioRecordHelper.toContentValues(mAudioRecord));
        }

        /**
         * The path is the file manager's audio directory, a slash, the record name and ".3gp".
         */
        private String getFilename() {
            return AppUtil.getFileManager(getActivity()).getAudioRecordDir()
                    + "/" + mAudioRecord.name + AUDIO_RECORDER_FILE_EXT_3GP;
        }

    }
}
