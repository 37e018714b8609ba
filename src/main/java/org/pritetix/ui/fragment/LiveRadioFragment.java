/*
 * Shows a live-radio play/stop button with a status line and programme title, using a mirrored
 * layout when the configured service is right-to-left. A tap either stops live playback, or stops
 * any other playback and asks the live audio source to download while a loading indicator shows.
 * The mLoading flag blocks further taps until a player broadcast, a failed-download broadcast or
 * onPause clears it. The receivers are registered in onResume and removed in onPause, and
 * updateViews redraws the status, title and button icon from a single playing flag.
 */
package org.pritetix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Broadcaster;
import org.pritetix.app.LiveAudio;
import org.pritetix.app.PlaybackManager;
import org.pritetix.frd.R;
import org.pritetix.ui.Toaster;

public class LiveRadioFragment extends SherlockFragment implements View.OnClickListener {

	private static final String TAG = LiveRadioFragment.class.getSimpleName();
	private static final boolean LOGD = false;
	private Button mPlayBtn;
	private TextView mStatusView;
	private TextView mTitleView;
	private ProgressBar mLoadingIndicator;
	private boolean mRtl;
	
	public static LiveRadioFragment newInstance() {
		return new LiveRadioFragment();
	}

	public LiveRadioFragment() {
		// Retaining the instance keeps mLoading and mRtl across activity recreation, while the
		// views are still inflated again in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// updateViews reads mRtl to put the icon in the right or left drawable slot, so it has to
		// match the layout chosen here.
		mRtl = AppUtil.getCfg(getActivity()).serviceRtl();
		int resId = mRtl ? R.layout.f_live_radio_rtl : R.layout.f_live_radio;
		View view = inflater.inflate(resId, container, false);

		mPlayBtn = view.findViewById(R.id.f_live_radio_playBtn);
		mPlayBtn.setOnClickListener(this);

		mLoadingIndicator = view.findViewById(R.id.f_live_radio_loadingIndicator);
		mStatusView = view.findViewById(R.id.f_live_radio_status);
		mTitleView = view.findViewById(R.id.f_live_radio_title);
		mTitleView.setText("");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receivers are registered only from onResume, so events sent before then are missed;
		// the starting state is read from the playback manager instead.
		boolean playing = AppUtil.getPlaybackManager(getActivity()).isPlayingLiveRadio();
		updateViews(playing);
	}

	@Override
	public void onResume() {
		super.onResume();
		Broadcaster receiver = AppUtil.getBroadcaster(getActivity());
		receiver.register(mOnPlaybackStatus, "eventPlayerPlaying", "eventPlayerCompleted", "eventPlayerDestroyed");
		receiver.register(mOnDownloadReceiver, "eventLiveRadioDowloaded");
	}

	@Override
	public void onPause() {
		super.onPause();
		Broadcaster receiver = AppUtil.getBroadcaster(getActivity()); 
		receiver.unregister(mOnPlaybackStatus);
		receiver.unregister(mOnDownloadReceiver);
		// Events are not received while paused, so the loading state cannot end on its own.
		mLoadingIndicator.setVisibility(View.GONE);
		mLoading = false;
	}

	private BroadcastReceiver mOnPlaybackStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Completed or destroyed means nothing is playing, while a playing event may concern
			// other audio, so the manager is asked whether it is live radio.
			if (intent.getAction().equals("eventPlayerCompleted") || intent.getAction().equals("eventPlayerDestroyed")) {
				updateViews(false);
			} else if (intent.getAction().equals("eventPlayerPlaying")){
				updateViews(AppUtil.getPlaybackManager(context).isPlayingLiveRadio());
			}
			// Any of the three events ends the loading state, whatever the outcome.
			mLoadingIndicator.setVisibility(View.GONE);
			mLoading = false;
		}
	};
	private BroadcastReceiver mOnDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as failure. On success, loading stays on until a player event
			// arrives.
			boolean ok = intent.getBooleanExtra("paramLiveAudioSuccess", false);
			if (!ok) {
				Toaster.showText(getActivity(), R.string.msg_cannot_play_audio);
				mLoadingIndicator.setVisibility(View.GONE);
				mLoading = false;
			}
		}
	};

	private boolean mLoading = false;
	@Override
	public void onClick(View v) {
		// Ignoring taps while loading stops a second download from starting before the first one
		// resolves.
		if (mLoading)
			return;

		PlaybackManager pm = AppUtil.getPlaybackManager(getActivity());
		if (pm.isPlayingLiveRadio()) {
			pm.stop();
		}else {
			// Other audio is stopped first so it does not keep playing alongside live radio.
			if (pm.getNowPlaying() != null) 
				pm.stop();
			
			if (AppUtil.getConnectivityInfo(getActivity()).hasConnection()) {
				mLoading = true;
				mLoadingIndicator.setVisibility(View.VISIBLE);
				AppUtil.getLiveAudio(getActivity()).download();
			}else
				Toaster.showText(getActivity(), R.string.msg_connection_error);
		}
		
		// The button is always reset to off here; after a download starts it turns on only when
		// eventPlayerPlaying runs updateViews with the manager's state.
		updateViews(false);
	}

	private void updateViews(boolean playing) {
		if (playing) {
			mLoadingIndicator.setVisibility(View.GONE);
			LiveAudio.Info info = AppUtil.getLiveAudio(getActivity()).getInfo();
			// info.live picks the "now playing" label; otherwise the title is shown as the last
			// programme.
			if (info.live) 
				mStatusView.setText(R.string.lbl_now_playing);
			else
				mStatusView.setText(R.string.lbl_last_program);
			mTitleView.setText(info.programTitle);
			if (mRtl) {
				mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_on, 0);
			} else {
				mPlayBtn.invalidate();
				mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_on, 0, 0, 0);
			}
		} else {
			// The loading indicator is left alone in this branch, so the one onClick has just
			// shown stays visible.
			mStatusView.setText("");
			mTitleView.setText("");
			if (mRtl) {
				mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_off, 0);
			} else {
				mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_off, 0, 0, 0);
			}
		}
	}

}
