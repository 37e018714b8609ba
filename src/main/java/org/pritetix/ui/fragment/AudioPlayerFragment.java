/*
 * Drives a small audio player panel whose ViewSwitcher holds a collapsed layout and an expanded
 * one; its buttons forward play, pause, resume, stop and seek to the app's PlaybackManager. Two
 * holder objects bind the matching controls in each layout. Both holders are refreshed whenever a
 * player state broadcast arrives or the fragment resumes, and each time they read the now-playing
 * item back from the manager. Position broadcasts update only the expanded seek bar and time
 * labels. The mCollapsed flag follows the displayed child: the toggle button flips it, onResume
 * applies it to the switcher, and news cast and live playback force it on and hide expansion.
 */
package org.pritetix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;

import org.pritetix.app.AppUtil;
import org.pritetix.app.PlaybackManager;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.util.DateUtil;

public class AudioPlayerFragment extends SherlockFragment {
    private static final String TAG = "PlayerFragment";
    private static final boolean LOGD = false;
    
    private final static String ARG_PLAY_INFO = "playInfo";
    private final static String ARG_COLLAPSED = "collapsed";
    
    /**
     * Seek bar range; progress is expressed as a percentage of the duration.
     */
    private final static int SEEK_BAR_MAX = 100;    
    
    
    private PlayInfo mPlayInfo;

    
    /**
     * True when the collapsed child should be shown; it starts from the argument but initPlayInfo
     * may force it on.
     */
    private boolean mCollapsed;
    /**
     * False for news cast and live playback, which hides the toggle, play button and separators in
     * the collapsed layout.
     */
    private boolean mExpandable;
    
    private ExpandedHolder mExpandedHolder;
    private CollapsedHolder mCollapsedHolder;
    
    public AudioPlayerFragment() {
        setRetainInstance(false);
    }
    
    public static AudioPlayerFragment newInstance(PlayInfo playInfo, boolean collapsed) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLAY_INFO, playInfo);
        args.putBoolean(ARG_COLLAPSED, collapsed);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold both keys, as newInstance writes them; mPlayInfo must be non-null
        // here because initPlayInfo dereferences it.
        mCollapsed = getArguments().getBoolean(ARG_COLLAPSED);
        mPlayInfo = getArguments().getParcelable(ARG_PLAY_INFO);

        initPlayInfo();
    }

    private void initPlayInfo() {
        // These playback types are shown only in the collapsed view
        if (mPlayInfo.type == PlayInfo.TYPE_AUDIO_NEWS_CAST
                || mPlayInfo.type == PlayInfo.TYPE_LIVE 
                    || mPlayInfo.type == PlayInfo.TYPE_LIVE_LAST) {
            mCollapsed = true;
            mExpandable = false;
        } else {
            mExpandable = true;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
        ViewSwitcher switcher = (ViewSwitcher) inflater.inflate(rtl ? 
                                R.layout.f_audio_player_rtl : R.layout.f_audio_player,
                                container, false);
        
        // Both holders bind into the same switcher, so their id lookups find the controls of the
        // two different children.
        mExpandedHolder = new ExpandedHolder(switcher);
        mCollapsedHolder = new CollapsedHolder(switcher);
        
        return switcher;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered here and removed in onPause, so broadcasts reach the views only
        // between onResume and onPause.
        AppUtil.getBroadcaster(getActivity()).register(mUpdateInfoReceiver, "eventPlayerCurrentPosition");
        AppUtil.getBroadcaster(getActivity()).register(mUpdateStateReceiver, "eventPlayerPreparing", "eventPlayerPlaying", "eventPlayerPaused", "eventPlayerCompleted");
        
        // Broadcasts missed while paused are made up for by pushing the manager's current status
        // into both holders before the switcher state is applied.
        mExpandedHolder.onStatusChange(AppUtil.getPlaybackManager(getActivity()).getStatus());
        mCollapsedHolder.onStatusChange(AppUtil.getPlaybackManager(getActivity()).getStatus());
        
        setExpandedState();
       
    }
    
    @Override
    public void onPause() {
        super.onPause();
        AppUtil.getBroadcaster(getActivity()).unregister(mUpdateInfoReceiver);
        AppUtil.getBroadcaster(getActivity()).unregister(mUpdateStateReceiver);
    }
    
    private BroadcastReceiver mUpdateStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            mCollapsedHolder.onStatusChange(intent.getAction());
            mExpandedHolder.onStatusChange(intent.getAction());
        }
    };
    
    private BroadcastReceiver mUpdateInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Missing extras default to 0, and a zero duration leaves progress at 0 instead of
            // dividing by zero.
            final int duration = intent.getIntExtra("paramPlayerDuration", 0);
            final int position = intent.getIntExtra("paramPlayerPosition", 0);
            final int buffering = intent.getIntExtra("paramPlayerBuffering", 0);
            
            int progress = 0;
            if (duration != 0) {
                // Scales the position to 0..SEEK_BAR_MAX: 30000 ms played of 120000 ms gives 30000
                // * 100 / 120000 = 25.
                progress = position * SEEK_BAR_MAX / duration;
            }

            mExpandedHolder.seekBar.setProgress(progress);
            // The buffering extra is used unscaled as secondary progress, so it is read on the
            // same 0..100 range.
            mExpandedHolder.seekBar.setSecondaryProgress(buffering);
            
            mExpandedHolder.positionText.setText(DateUtil.formatAudioTime(position));
            mExpandedHolder.durationText.setText(DateUtil.formatAudioTime(duration));
        }
    };

    /**
     * Controls of the expanded layout: it reuses the collapsed holder's fields and common setup,
     * but binds different ids and replaces the special setup with seek bar wiring.
     */
    class ExpandedHolder extends CollapsedHolder {
        ImageButton collapseBtn;
        SeekBar seekBar;
        TextView positionText;
        TextView durationText;
        
        /**
         * The superclass constructor calls the overridden findViews and initSpecial before this
         * body runs. This works because these fields have no initializers that would reset them
         * afterwards.
         */
        ExpandedHolder(ViewSwitcher switcher) {
            super(switcher);
        }

        @Override
        void findViews(View switcher) {
            toggleBtn = switcher.findViewById(R.id.f_audio_player_expanded_switch);
            playBtn = switcher.findViewById(R.id.f_audio_player_expanded_play);
            stopBtn = switcher.findViewById(R.id.f_audio_player_expanded_stop);
            seekBar = switcher.findViewById(R.id.f_audio_player_expanded_seekBar);
            progressBar = switcher.findViewById(R.id.f_audio_player_expanded_progress);
            titleText = switcher.findViewById(R.id.f_audio_player_expanded_title);
            
            positionText = switcher.findViewById(R.id.f_audio_player_expanded_position);
            durationText = switcher.findViewById(R.id.f_audio_player_expanded_duration);
        }
        
        @Override
        void initSpecial() {
            // onStatusChange calls initSpecial again, so this max and listener are reapplied on
            // every status change.
            seekBar.setMax(SEEK_BAR_MAX);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the setProgress calls from the position receiver also
                    // fire this callback, but with fromUser false. The 0..100 value is what goes
                    // to the manager.
                    if (fromUser) {
                        AppUtil.getPlaybackManager(getActivity()).seekTo(progress);
                    }
                }
            });
        }
    }

    class CollapsedHolder {
        ProgressBar progressBar;
        ImageButton playBtn;
        ImageButton stopBtn;
        ImageButton toggleBtn;
        TextView titleText;
        
        ViewSwitcher switcher;

        /**
         * Call order matters: views must be found before listeners and text are set on them, and
         * initSpecial reads mExpandable, which onCreate has already set.
         */
        CollapsedHolder(final ViewSwitcher switcher) {
            this.switcher = switcher;
            findViews(switcher);
            initCommonViews();
            initSpecial();
        }

        void findViews(View switcher) {
            playBtn = switcher.findViewById(R.id.f_audio_player_collapsed_play);
            stopBtn = switcher.findViewById(R.id.f_audio_player_collapsed_stop);
            toggleBtn = switcher.findViewById(R.id.f_audio_player_collapsed_switch);
            progressBar = switcher.findViewById(R.id.f_audio_player_collapsed_progress);
            titleText = switcher.findViewById(R.id.f_audio_player_collapsed_title);
        }

        void initCommonViews() {
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackManager localPlaybackManager = AppUtil.getPlaybackManager(getActivity());
                    // Compares against the status string the manager reports: only the paused
                    // status resumes, and any other status, such as preparing or completed,
                    // pauses.
                    if (localPlaybackManager.getStatus().equals("eventPlayerPaused")) {
                        localPlaybackManager.resume();
                    } else {
                        localPlaybackManager.pause();
                    }
                }
            });

            stopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.getPlaybackManager(getActivity()).stop();
                }
            });

            toggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ViewSwitcher with two children wraps around, so showNext always moves to
                    // the other layout; the flag is flipped with it to stay in step.
                    switcher.showNext();
                    mCollapsed = !mCollapsed;
                }
            });
            
            titleText.setText(mPlayInfo.title);
            progressBar.setVisibility(View.GONE);
        }

        void initSpecial() {
            toggleBtn.setVisibility(mExpandable ? View.VISIBLE : View.GONE);
            playBtn.setVisibility(mExpandable ? View.VISIBLE : View.GONE);
            switcher.findViewById(R.id.f_audio_player_collapsed_separator1)
                    .setVisibility(mExpandable ? View.VISIBLE : View.GONE);
            switcher.findViewById(R.id.f_audio_player_collapsed_separator2)
                    .setVisibility(mExpandable ? View.VISIBLE : View.GONE);
        }

        void onStatusChange(final String action) {
            // Uses the manager's now-playing item rather than the argument, and initPlayInfo
            // recomputes the expand rules from it. A null item leaves the texts and buttons as
            // they were, but initSpecial still runs.
            mPlayInfo = AppUtil.getPlaybackManager(getActivity()).getNowPlaying();
            
            if (mPlayInfo != null) {
                initPlayInfo();
                titleText.setText(mPlayInfo.title);
                // The spinner shows only for the preparing status, and the button shows the play
                // image only while paused and the pause image otherwise.
                progressBar.setVisibility(action.equals("eventPlayerPreparing") ? View.VISIBLE
                        : View.GONE);
                playBtn.setImageResource(action.equals("eventPlayerPaused") ? R.drawable.ic_player_play
                        : R.drawable.ic_player_pause);
            }
            
            initSpecial();
        }
    }
    
    /**
     * Child 0 is the collapsed layout and child 1 the expanded one; showNext runs only when the
     * displayed child does not match mCollapsed.
     */
    private void setExpandedState() {
        final ViewSwitcher switcher = mCollapsedHolder.switcher;
        if (mCollapsed) {
            if (switcher.getDisplayedChild() == 1) {
                switcher.showNext();
            }
        } else {
            if (switcher.getDisplayedChild() == 0) {
                switcher.showNext();
            }
        }
    }
}
