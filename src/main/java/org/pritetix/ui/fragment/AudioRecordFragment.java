/*
 * Lets the user review one recorded audio clip: play or stop it, watch a seek bar and time labels
 * advance, edit a note, then save or send it. Both save and send first write the trimmed note to
 * the content provider row for the record and then finish the hosting activity. Send returns
 * RESULT_OK with the file Uri and the record; save returns RESULT_CANCELED. Playback lives in the
 * inner Player, which recreates its MediaPlayer on each start and pushes the position into the
 * current ViewHolder every 200 ms.
 */
package org.pritetix.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.util.DateUtil;

public class AudioRecordFragment extends SherlockFragment {
    private static final String ARG_AUDIO_RECORD = "AudiRecordFragment.audioRecord";
  
    /**
     * True while not playing; it decides whether the play/stop button starts or stops playback,
     * and onCompletion resets it.
     */
    private boolean mPaused = true;
    private Contract.AudioRecord mAudio; 

    private Uri mAudioUri;
    private Player mPlayer;
    
    private boolean mRtl;

    private ViewHolder mViewHolder;
    

    public static AudioRecordFragment newInstance(Uri mediaFile, Contract.AudioRecord audio) {
        final AudioRecordFragment fragment = new AudioRecordFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_AUDIO_RECORD, audio);
        fragment.setArguments(args);

        // A retained fragment keeps mAudio, mPlayer and mPaused across configuration changes.
        // onCreate does not run again, but onCreateView builds a new ViewHolder, and the Player
        // reads it through the field each time.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mAudio = (Contract.AudioRecord) getArguments().getParcelable(ARG_AUDIO_RECORD);
        final String file = AppUtil.getFileManager(getActivity()).audioRecordPath(mAudio.name);
        // Without a file path the activity is closed and mPlayer stays null, which onDestroy
        // checks for.
        if (file == null) {
            getActivity().finish();
        } else {
            mAudioUri = Uri.parse(file);
            mPlayer = new Player();
        }
        
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mRtl = AppUtil.getCfg(getActivity()).serviceRtl();
        final View view = inflater.inflate(mRtl ? 
                R.layout.f_audio_record_rtl : R.layout.f_audio_record, container, false);
        mViewHolder = new ViewHolder(view);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
    
    protected void sendAudioRecord(final View btn) {
        saveAudio(mAudio);
        
        final Intent data = new Intent();
        // The caller receives the file Uri as the result data and the updated record, note
        // included, under the "audio" extra.
        data.setData(mAudioUri);
        data.putExtra("audio", mAudio);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    protected void saveAudioRecord(final View btn) {  
        saveAudio(mAudio);

        // The note is saved even though the result reports a cancel.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
    
    protected void playAudioRecord(final View btn) {
        ((Button) btn).setText(R.string.lbl_stop);
        mPlayer.start();
    }
    
    protected void stopAudioRecord(final View btn) {
        ((Button) btn).setText(R.string.lbl_start);
        mPlayer.stop();
    }

    private void saveAudio(final Contract.AudioRecord audio) {
        final Editable text = mViewHolder.mNoteEdit.getText();
        // A blank note is stored as null
        if (text != null && text.toString().trim().length() != 0) {
            audio.note = text.toString().trim();
        } else {
            audio.note = null;
        }
        
        final ContentValues cv = Contract.AudioRecordHelper.toUpdateNoteContentValues(audio);
        // Updates only the note columns built by the helper, on the row addressed by the record's
        // id.
        getActivity().getContentResolver().update(Contract.AudioRecords.buildAudioRecordUri(audio.id), cv, null, null);
    }

    class ViewHolder implements View.OnClickListener {
        Button mSendBtn;
        Button mSaveBtn;
        Button mPlayStopBtn;
        EditText mNoteEdit;
        
        View mSeekBarContainter;
        SeekBar mSeekBar;
        TextView mDurationText;
        TextView mPositionText;
      
        ViewHolder(final View view) {
            mPlayStopBtn = view.findViewById(R.id.f_audio_record_playStopBtn);
            mPlayStopBtn.setOnClickListener(this);
            
            mSaveBtn = view.findViewById(R.id.f_audio_record_saveBtn);
            mSaveBtn.setOnClickListener(this);
            
            mSendBtn = view.findViewById(R.id.f_audio_record_sendBtn);
            mSendBtn.setOnClickListener(this);
            
            mNoteEdit = view.findViewById(R.id.f_audio_record_comment);
            // Only a non-empty stored note is prefilled; otherwise the field keeps its default.
            if (!TextUtils.isEmpty(mAudio.note)) {
                mNoteEdit.setText(mAudio.note);
            }
            
            mSeekBar = view.findViewById(R.id.f_audio_record_seekBar);
            mSeekBarContainter = view.findViewById(R.id.f_audio_record_seekBarContainer);
            
            mPositionText = view.findViewById(R.id.f_audio_record_position);
            mDurationText = view.findViewById(R.id.f_audio_record_duration);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.f_audio_record_sendBtn: {
                sendAudioRecord(v);
                break;
            }
            case R.id.f_audio_record_saveBtn: {
                saveAudioRecord(v);
                break;
            }
            case R.id.f_audio_record_playStopBtn: {
                if (mPaused) {
                    playAudioRecord(v);
                } else {
                    stopAudioRecord(v);
                }
                // The flag flips after the action, so the next tap does the opposite; onCompletion
                // sets it back to true when playback ends on its own.
                mPaused = !mPaused;
                break;
            }
            default:
                break;
            }
        }
    }
    
    class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        private MediaPlayer mPlayer;
        private int mDuration;
        
        private Handler mUpdateProgressHandler = new Handler();
        private Runnable mUpdateProgressRunnable = new Runnable() {
            @Override
            public void run() {
                final int currentPosition = mPlayer.getCurrentPosition();
                
                String formatedTime = DateUtil.formatAudioTime(currentPosition);

                mViewHolder.mPositionText.setText(formatedTime);
                // Seek bar max is the duration in milliseconds, so progress is the raw position:
                // 1500 ms played sets progress 1500.
                mViewHolder.mSeekBar.setProgress(currentPosition);
                
                // Reschedules itself every 200 ms until release or onCompletion removes it.
                mUpdateProgressHandler.postDelayed(this, 200);
            }
        };
        
        public void start() {
            // Any previous player is released first, so each start plays from the beginning on a
            // fresh MediaPlayer.
            release();
            mPlayer = MediaPlayer.create(getActivity(), mAudioUri);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnPreparedListener(this);
            // MediaPlayer.create returns an already prepared player, so the prepared callback is
            // run by hand to show the duration and start the update loop.
            onPrepared(mPlayer);
            mPlayer.start();
        }
        
        public void stop() {
            mPlayer.stop();
        }
        
        public void seekTo(int percent) {
            final int msec = mDuration / 100 * percent;
            mPlayer.seekTo(msec);
        }
        
        public void release() {
            if (mPlayer != null) {
                // Callbacks are removed before release so the runnable cannot query a released
                // player.
                mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
                mPlayer.release();
                mPlayer = null;
            }
        }
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
            // Restores the button label and the flag so the next tap plays again.
            mViewHolder.mPlayStopBtn.setText(R.string.lbl_start);
            mPaused = true;
        }
        @Override
        public void onPrepared(MediaPlayer mp) {
            final int duration = mp.getDuration();
            String formattedDuration = DateUtil.formatAudioTime(duration);
            mViewHolder.mDurationText.setText(formattedDuration);
            
            mViewHolder.mPositionText.setText(DateUtil.formatAudioTime(0L));
            mViewHolder.mSeekBar.setMax(duration);
            mViewHolder.mSeekBarContainter.setVisibility(View.VISIBLE);
            
            mUpdateProgressHandler.post(mUpdateProgressRunnable);
        }
    }
}
