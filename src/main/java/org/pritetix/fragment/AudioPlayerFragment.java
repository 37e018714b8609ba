/*
 * Shows one audio show's episode list and hands episode playback to the application's session
 * manager and the host activity's player. The MediaShowPresenter, reached through getViewModel,
 * drives the screen by calling back the MediaShowView methods here, such as showAudio, pickDate,
 * openCategory and refreshMenu. A PlayerEventReceiver wrapping the presenter is created in
 * onActivityCreated. It is added to the player manager in onResume and removed in onPause and
 * onDestroy, so it is registered from each resume until the next pause. Date filtering opens a
 * DatePickerFragment whose result comes back through onActivityResult and is passed to the
 * presenter's filterByDate.
 */
package org.pritetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.Date;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.AudioShowDetailBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.DatePickerFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.presenter2.MediaShowPresenter;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AudioPlayerFragment extends BaseFragment<AudioShowDetailBinding, MediaShowPresenter, MediaShowPresenter.MediaShowView> implements MediaShowPresenter.MediaShowView, SimpleFragmentActivity.BackPressHandler {

    /**
     * Last toast shown by showMessage, kept so a new message cancels the previous one instead of
     * queuing behind it.
     */
    private Toast toast;
    /**
     * Holds the player listener so the same instance passed to addListener is later passed to
     * removeListener; it is empty until onActivityCreated sets it.
     */
    private ObservableField<PlayerEventReceiver> playerState = new ObservableField<>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is read from the presenter's category, so the presenter must already hold its
        // category when this runs.
        this.setTitleFromShow();
        playerState.set(new PlayerEventReceiver(getViewModel()));

        final RecyclerView recyclerView = getBinding().recyclerView;

        // setupContent later scrolls through this layout manager with smoothScrollToPosition(0).
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position = layoutManager.findFirstVisibleItemPosition();
                // View types are compared with a layout resource id below, so this check only
                // works while the adapter uses layout ids as its view types.
                int viewType = recyclerView.getAdapter().getItemViewType(position);

                // The button is shown only once the show header has scrolled out of view
                if (viewType != R.layout.item_show_detail_header_audio) {
                    getBinding().scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    getBinding().scrollToTopButton.setVisibility(View.GONE);
                }
            }
        });

        // A non-null bundle means the fragment is being re-created, so a picker shown earlier may
        // still be attached under its tag.
        if (savedInstanceState != null) {
            // Reattach a date picker restored after a configuration change
            DatePickerFragment datePickerFragment = (DatePickerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("date_picker_dialog_tag");
            if (datePickerFragment != null) {
                // Request code 99 and the "date_picker_dialog_tag" tag must match pickDate
                // and onActivityResult, or a restored picker's result is lost.
                datePickerFragment.setTargetFragment(this, 99);
            }
        }
    }

    private void setTitleFromShow() {
        getBaseActivity().setToolbarTitleText(getViewModel().getCategory().getName());
    }

    @Override
    public void refreshMenu() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showAudio(Audio item, List<Audio> clips) {
        if (item.getPlaybackUrl() == null) {
            Intent intent = SimpleFragmentActivity
                    .builder(getActivity(), UnavailableEpisodeFragment.class)
                    .arguments(UnavailableEpisodeFragment.createArguments(item))
                    .homeAsUp(true)
                    .withTransparentToolbar(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build();
            startActivity(intent);
        } else {

            getViewModel().setSorted(true);
            AnalyticsHelper.trackAudioView(item);

            // The queue is rebuilt only when the session is on a different episode, so choosing
            // the episode already loaded just reopens the player without moving its position.
            if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(item)) {
                // Queues the whole clip list starting at this episode, from the position given by
                // the episode's stored progress.
                RfeApplication.getInstance().getSessionManager().playListAt(item, clips, item.getProgressInMillsWithLimitBeforeEnd());
            }
            // Only a BaseRfeActivity host can open the player view; under any other host playback
            // is queued but no player is opened.
            if (getActivity() instanceof BaseRfeActivity) {
                BaseRfeActivity activity = (BaseRfeActivity) getActivity();
                activity.openMediaPlayer();
            }
        }
    }

    @Override
    public void finish() {
        // Closes the host activity, not just this fragment; handleBackPress relies on this.
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_show_detail, menu);

        final MenuItem checkAll = menu.findItem(R.id.menu_set_episodes_check);
        // The icon reflects the presenter's checked state. refreshMenu invalidates the menu
        // so this runs again after a toggle.
        checkAll.setIcon(getViewModel().isChecked() ? R.drawable.ic_favorite_white_24px : R.drawable.ic_favorite_border_white_24px);
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.AUDIO_SHOW_DETAIL;
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showPlaybackError() {
        Snackbar.make(getBinding().getRoot(), R.string.audio_show_detail_no_episode_to_listen, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showBookmark(Bookmark bookmark) {
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_audio_show_detail, getContext());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items return true so the event stops here; any other id falls through to
        // super.
        switch (item.getItemId()) {
            case R.id.menu_set_episodes_check:
                getViewModel().toggleEpisodes();
                return true;

            case R.id.menu_show_about:
                getViewModel().openCategory();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Removal happens before super.onPause so no player events reach the presenter while
        // paused.
        RfeApplication.getInstance().getPlayerManager().removeListener(playerState.get());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the same receiver that onPause removes, then reloads the list on every resume,
        // including the first one.
        RfeApplication.getInstance().getPlayerManager().addListener(playerState.get());
        getViewModel().refreshList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupOfflineRetry();

        AnalyticsHelper.trackAudioEpisodeListView();
    }

    private void setupOfflineRetry() {
        // The offline retry button lives inside the inflated layout, so it is found by id on the
        // binding root and reloads the clips.
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::retryLoad);
    }

    private void retryLoad(View v) {
        getViewModel().loadClips();
    }

    @Override
    public void openCategory(Category category) {
        Intent intent = AboutShowPageActivity.builder(getActivity(), AboutShowFragment.class)
                .arguments(AboutShowFragment.createArguments(category, true))
                .withTransparentToolbar(true)
                .withBackButton(true)
                .build();

        startActivity(intent);

        // The transition override needs the activity; it is skipped when the fragment is already
        // detached.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    @Override
    public void showMessage(int messageId) {
        if (toast != null) {
            toast.cancel();
        }

        // With no context (fragment detached) no toast is shown, and the field keeps the cancelled
        // one.
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void pickDate(Date currentDate) {
        // The max date is the current time, so future dates cannot be chosen; currentDate is the
        // initially selected date.
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstanceWithMaxDate(currentDate, new Date());
        datePickerFragment.setTargetFragment(this, 99);
        // This tag is the one onActivityCreated looks up to reattach a restored picker.
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "date_picker_dialog_tag");
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The extra is read only on RESULT_OK with request code 99, the code set in pickDate
        // and on restore.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            // The date is read from the "selected_date_key" extra, so the picker must store its
            // result under that key.
            final Date selectedDate = (Date) data.getSerializableExtra("selected_date_key");
            getViewModel().filterByDate(selectedDate);
        }
    }

    /**
     * Packs the show as the only argument, under the "arg_show" key; AudioShowsFragment builds the
     * player screen with it.
     */
    public static Bundle createArguments(final Category show) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("arg_show", show);
        return arguments;
    }

    @Override
    public void onDestroy() {
        // The listener is removed again here in addition to onPause, so a second removal of the
        // same instance must be harmless.
        RfeApplication.getInstance().getPlayerManager().removeListener(playerState.get());
        super.onDestroy();
    }

    @Override
    public void handleBackPress() {
        finish();
    }

    @Override
    public void shareMedia(Media item) {
        ShareUtils.shareMedia(getActivity(), item);
    }

    @Override
    public void showDetails() {
        // The presenter's clips are read only after isLoaded reports true, so the date view is not
        // filled before loading.
        if (isLoaded()) {
            getBinding().dateView.showDate(getViewModel().clips.get().date);
        }
    }
}
