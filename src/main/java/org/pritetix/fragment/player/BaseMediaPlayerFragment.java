/*
 * Builds an abstract player screen that connects the shared MediaPlayerPresenter to a list, a seek
 * bar, an autoplay switch and a player image, all supplied by subclasses through abstract getters.
 * onActivityCreated wires the scroll, switch and seek-bar listeners, then calls the
 * setupExtraViews and setupSurfaceCallback hooks and registers for preference changes. onResume
 * attaches the playback receiver and the last known surface to the player, or finishes the
 * activity when nothing is playing. onPause and onDestroy detach the receiver again.
 * surfaceCreated stores the holder for onResume and clears the surface once before handing it to
 * the player, and newInstance picks the audio or video subclass.
 */
package org.pritetix.fragment.player;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.RfeApplication;
import org.pritetix.activity.FullScreenActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.fragment.AudioPlayerFragment;
import org.pritetix.fragment.CategoryListFragment;
import org.pritetix.fragment.VideoFullscreenFragment;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.misc.egl.EglCore;
import org.pritetix.misc.egl.EglWindowSurface;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.presenter2.MediaPlayerPresenter;
import org.pritetix.utils.AppPreferences;
import org.pritetix.utils.DateTimeUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public abstract class BaseMediaPlayerFragment<B extends ViewDataBinding> extends BaseFragment<B, MediaPlayerPresenter, MediaPlayerPresenter.MediaPlayerView> implements MediaPlayerPresenter.MediaPlayerView, SurfaceHolder.Callback, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Wraps the presenter's player listener; it is created in onActivityCreated, added to the
     * player manager in onResume and removed in onPause and onDestroy.
     */
    private PlayerEventReceiver playbackListener;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume passes whatever it holds,
     * which may be null, to the player.
     */
    private SurfaceHolder surfaceHolder;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Becomes true after the first drawBlackFrame, so only the first surfaceCreated of this
     * instance clears the surface; because the instance is retained, the flag also survives
     * configuration changes.
     */
    private boolean frameDrawn = false;

    /**
     * Creates a temporary EGL context and window surface on the given Surface, clears it, shows
     * that frame, then releases both before surfaceCreated hands the same Surface to the player.
     */
    private void drawBlackFrame(Surface surface) {
        EglCore eglCore = new EglCore();

        EglWindowSurface win = new EglWindowSurface(eglCore, surface, false);
        win.makeCurrent();

        // All four components are zero, so the cleared frame is black with zero alpha.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Posts the cleared buffer to the Surface; without this swap nothing would reach the
        // screen.
        win.swapBuffers();
        win.release();
        eglCore.release();

        frameDrawn = true;
    }

    /**
     * Returns early when the stored preference already matches, which is the case when
     * onSharedPreferenceChanged sets the switch from the preference, so no duplicate write or
     * analytics event follows; the tracked flag is true for audio because it negates isVideo.
     */
    private void onAutoPlayToggled(CompoundButton buttonView, boolean isChecked) {
        if (AppPreferences.isMediaAutoPlay() == isChecked) {
            return;
        }

        AppPreferences.setMediaAutoPlay(isChecked);
        if (getViewModel().currentMedia.get() != null) {
            AnalyticsHelper.trackEpisodeAutoplay(getViewModel().currentMedia.get(), !getViewModel().isVideo.get(), isChecked);
        }
    }

    public static Bundle createArguments() {
        return new Bundle();
    }

    /**
     * true gives a MediaAudioPlayerFragment and false a VideoPlayerFragment, both with the empty
     * bundle from createArguments.
     */
    public static BaseMediaPlayerFragment newInstance(boolean isAudio) {
        Bundle args = createArguments();

        BaseMediaPlayerFragment fragment;
        if (isAudio) {
            fragment = new MediaAudioPlayerFragment();
        }
        else {
            fragment = new VideoPlayerFragment();
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Class<MediaPlayerPresenter> getViewModelClass() {
        return MediaPlayerPresenter.class;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.MEDIA_PLAYER;
    }

    protected abstract SeekBar findSeekBar();

    protected abstract LinearLayout getControlsContainer();

    protected abstract SwitchCompat getAutoPlaySwitch();

    protected abstract ImageView getPlayerImageView();

    protected abstract RecyclerView getRecyclerView();

    /**
     * Compares the touch with the image's visible rectangle: horizontally against its window x
     * plus visible width, vertically only against the rectangle's local bottom. For example, with
     * the image at window x 100, visible width 300 and rect bottom 500, the touch (250, 400)
     * counts as inside and (450, 400) does not.
     */
    public boolean isTouchInsideImage(float touchX, float touchY) {
        Rect rect = new Rect();
        int[] coords = new int[2];

        getPlayerImageView().getLocalVisibleRect(rect);
        getPlayerImageView().getLocationInWindow(coords);

        return touchY < rect.bottom && touchX >= coords[0] && touchX <= coords[0] + rect.width();
    }

    @Override
    public void showBookmark(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public void openFullscreenPlayer() {
        startActivity(FullScreenActivity.builder(getActivity(), VideoFullscreenFragment.class)
                .arguments(VideoFullscreenFragment.newInstance())
                .withFullscreen(true)
                .layout(R.layout.activity_fullscreen_player)
                .theme(R.style.AppTheme_DarkTheme)
                .build()
        );
    }

    @Override
    public void close() {
        // The player event is logged only when media is loaded; the session manager is stopped
        // before the back press leaves the screen.
        if (getViewModel().currentMedia.get() != null) {
            AnalyticsHelper.trackPlayerEvent(getViewModel().currentMedia.get());
        }

        RfeApplication.getInstance().getSessionManager().stop();

        getActivity().onBackPressed();
    }

    @Override
    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    @Override
    public void showPlaylist() {
        getActivity().onBackPressed();
    }

    @Override
    public void showPreparing() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only created here; it receives events after onResume registers it with the player
        // manager.
        playbackListener = new PlayerEventReceiver(getViewModel().getPlayerListener());

        RecyclerView recyclerView = this.getRecyclerView();
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // The adapter's view types are layout ids, so the controls container is visible
                // only when a first visible item exists and it is none of the four player or
                // header rows; for example, with item_media_player_header on top the container is
                // GONE.
                if (firstVisibleItemPosition > -1
                        && !(recyclerView.getAdapter().getItemViewType(firstVisibleItemPosition) == R.layout.item_audio_player
                                || recyclerView.getAdapter().getItemViewType(firstVisibleItemPosition) == R.layout.item_media_player_header
                                || recyclerView.getAdapter().getItemViewType(firstVisibleItemPosition) == R.layout.item_media_player_show_info
                                || recyclerView.getAdapter().getItemViewType(firstVisibleItemPosition) == R.layout.item_media_player_audio_show_info)) {
                    getControlsContainer().setVisibility(View.VISIBLE);
                }
                else {
                    getControlsContainer().setVisibility(View.GONE);
                }

                // A separate test from the one above: controls are hidden only when no item is
                // visible or the top row is item_audio_player, so a header row on top hides the
                // container but still calls showControls.
                if (firstVisibleItemPosition <= -1 || recyclerView.getAdapter().getItemViewType(firstVisibleItemPosition) == R.layout.item_audio_player) {
                    hideControls();
                }
                else {
                    showControls();
                }
            }
        });

        // The switch is set before its listener is attached, so this initial setChecked does not
        // reach onAutoPlayToggled.
        getAutoPlaySwitch().setChecked(AppPreferences.isMediaAutoPlay());
        getAutoPlaySwitch().setOnCheckedChangeListener((buttonView, isChecked) -> onAutoPlayToggled(buttonView, isChecked));

        setupExtraViews();

        // Kept in a field because getSeekBarListener also hands it out; the presenter's seeking
        // flag stays true from touch down to touch up.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress updates are ignored; only user drags refresh the position
                // label and push back the hiding of controls.
                if (fromUser) {
                    getViewModel().scheduleHideControls();
                    getViewModel().positionLabel.set(DateTimeUtils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                getViewModel().setSeeking(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Live or streaming media is never seeked; otherwise the progress is capped at the
                // duration, so a progress of 125000 with a duration of 120000 seeks to 120000.
                if (!getViewModel().getPlayer().isLiveOrStreaming()) {
                    int position = Math.min(getViewModel().durationValue.get(), seekBar.getProgress());
                    setSeekPosition(position);
                    getViewModel().getPlayer().seekTo(position);
                }
                // Runs for live media too, so the seeking flag is always reset on touch up.
                getViewModel().setSeeking(false);
            }
        };

        // findSeekBar may return null in the audio subclass, in which case no listener is
        // attached.
        if (findSeekBar() != null) {
            findSeekBar().setOnSeekBarChangeListener(seekBarListener);
        }

        // Subclasses register the SurfaceHolder callback here; the preference listener keeps the
        // autoplay switch in sync with changes made elsewhere.
        setupSurfaceCallback();
        AppPreferences.getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    protected void setupExtraViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps playbackListener, surfaceHolder and frameDrawn across
        // configuration changes.
        setRetainInstance(true);
    }

    protected void hideControls() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    protected void setSeekPosition(int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RfeApplication.getInstance().getPlayerManager().removeListener(playbackListener);

        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removed while paused so player events do not update this screen in the background.
        RfeApplication.getInstance().getPlayerManager().removeListener(playbackListener);
    }

    protected void setupSurfaceCallback() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen needs a player with current media; without it the activity is closed.
        // Otherwise the receiver is added, the stored surface is reattached and refreshState
        // brings the views up to date.
        if (getViewModel().getPlayer().hasPlayer() && getViewModel().getPlayer().getCurrent() != null) {
            RfeApplication.getInstance().getPlayerManager().addListener(playbackListener);
            getViewModel().getPlayer().setSurface(surfaceHolder, false);
            getViewModel().refreshState();
        }
        else {
            getActivity().finish();
        }
    }

    protected void showControls() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Preference changes can arrive after the view is gone, when the switch cannot be reached.
        if (getBinding() == null) {
            return;
        }

        if ("KEY_MEDIA_AUTO_PLAY".equals(key)) {
            // Setting the switch calls onAutoPlayToggled, which returns early because the value
            // already matches the preference.
            getAutoPlaySwitch().setChecked(AppPreferences.isMediaAutoPlay());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stored so onResume can reattach the surface after a pause.
        this.surfaceHolder = surfaceHolder;

        if (!frameDrawn) {
            drawBlackFrame(surfaceHolder.getSurface());
        }

        // Handed to the player only after the optional clearing, once drawBlackFrame has released
        // its EGL surface.
        getViewModel().getPlayer().setSurface(surfaceHolder, false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = null;
    }

    @Override
    public void showCategory(Category category, boolean isAudio) {
        // The current activity is finished first; audio categories open AudioPlayerFragment, all
        // others CategoryListFragment, both with home-as-up and the dark theme.
        this.requireActivity().finish();

        startActivity((isAudio
                ? SimpleFragmentActivity.builder(getActivity(), AudioPlayerFragment.class).arguments(AudioPlayerFragment.createArguments(category))
                : SimpleFragmentActivity.builder(getActivity(), CategoryListFragment.class).arguments(CategoryListFragment.newArguments(category)))
                .homeAsUp(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build()
        );
    }

    @Override
    public void scrollToTop() {
        // Smooth scrolling is done by the LinearLayoutManagerWithSmoothScroller set in
        // onActivityCreated.
        getRecyclerView().getLayoutManager().smoothScrollToPosition(getRecyclerView(), null, 0);
    }
}
