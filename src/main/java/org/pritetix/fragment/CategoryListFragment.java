/*
 * Shows one category's videos in a grid and serves as the view that VideoDetailViewModel calls
 * back into to pick a date, show messages, share, bookmark, open the category's about page and
 * start playback. A PlayerEventReceiver wrapping the view model is created in onActivityCreated,
 * added to the player manager in onResume and removed in onPause and onDestroy, so player events
 * reach the model while the fragment is in the foreground. A chosen date comes back through
 * onActivityResult under request code 99, and after recreation an open picker is re-targeted to
 * the new fragment instance. The options menu toggles news alerts and opens the about page, while
 * a scroll listener shows the collapsed header once the full header leaves the top.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.Date;
import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.ViewDataBindingBase;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.DatePickerFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.player2.PlayerEventReceiver;
import org.pritetix.presenter2.VideoDetailViewModel;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.ShareUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoryListFragment extends BaseFragment<ViewDataBindingBase, VideoDetailViewModel, VideoDetailViewModel.VideoDetailView> implements
        VideoDetailViewModel.VideoDetailView, SimpleFragmentActivity.BackPressHandler {

    /**
     * Links the picker dialog's result to onActivityResult; pickDate and the restore step in
     * onActivityCreated both set it, and onActivityResult ignores results under any other code.
     */
    private static final int DATE_PICKER_REQUEST_CODE = 99;

    /**
     * Last toast from showMessage, kept so that a new message cancels the old one instead of
     * queueing behind it.
     */
    private Toast toast;
    /**
     * Filled in onActivityCreated; the same instance is added in onResume and removed in onPause
     * and onDestroy, so add and remove must see one object.
     */
    private ObservableField<PlayerEventReceiver> playerEventReceiver = new ObservableField<>();

    /**
     * Needs the binding, so it is called from onViewCreated after the layout is inflated.
     */
    private void bindOfflineRetryButton() {
        View offlineRetryButton = getBinding().getRoot().findViewById(R.id.offline_layout_retry_button);
        offlineRetryButton.setOnClickListener(this::onOfflineRetryClicked);
    }

    private void onOfflineRetryClicked(View v) {
        getViewModel().loadVideos();
    }

    /**
     * Packs the category under "arg_show"; whatever reads the arguments must use the same key.
     */
    public static Bundle newArguments(Category show) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_show", show);
        return bundle;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_video_show_detail, getContext());
    }

    @Override
    public void pickDate(Date currentDate) {
        // The picker opens at currentDate, and its latest selectable day is the moment of this
        // call, so future days cannot be chosen.
        DatePickerFragment datePicker = DatePickerFragment.newInstanceWithMaxDate(currentDate, new Date());
        datePicker.setTargetFragment(this, DATE_PICKER_REQUEST_CODE);
        // The same tag is used in onActivityCreated to find this dialog again after the activity
        // is recreated.
        datePicker.show(getActivity().getSupportFragmentManager(), "date_picker_dialog_tag");
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        // getBaseActivity can be null while detached; the bookmark click is then dropped.
        if (getBaseActivity() != null) {
            getBaseActivity().onBookmarkClicked(bookmark);
        }
    }

    @Override
    public void openCategory(Category category) {
        startActivity(AboutShowPageActivity.builder(getActivity(), AboutShowFragment.class)
                .arguments(AboutShowFragment.createArguments(category, false))
                .fullScreen(true)
                .hideToolbar(true)
                .build());

        // The transition is overridden after startActivity so the new page slides and fades in
        // from the top; it is skipped when the fragment is detached.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    @Override
    public void refreshMenu() {
        // Makes onCreateOptionsMenu run again so the favourite icon picks up the current
        // isNewsEnabled state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void shareMedia(Media media) {
        ShareUtils.shareMedia(getActivity(), media);
    }

    @Override
    public void showMessage(int stringId) {
        if (toast != null) {
            toast.cancel();
        }
        // Without a context the new toast is skipped, but the previous one has still been
        // cancelled above.
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void showNoEpisodeMessage() {
        Snackbar.make(getBinding().getRoot(), R.string.video_show_detail_no_episode_to_watch, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty() {
        // An empty list closes the hosting activity; handleBackPress reuses this so back also
        // closes it.
        getActivity().finish();
    }

    @Override
    public void showVideo(Video video, List<Video> clips) {
        // A video without a playback URL opens the full-screen dark unavailable page; any other
        // video is played.
        if (video.getPlaybackUrl() == null) {
            startActivity(
                    SimpleFragmentActivity
                            .builder(getActivity(), UnavailableEpisodeFragment.class)
                            .arguments(UnavailableEpisodeFragment.createArguments(video))
                            .withFullscreen(true)
                            .hideToolbar(true)
                            .theme(R.style.AppTheme_DarkTheme)
                            .build()
            );
        } else {
            getViewModel().setPendingRefresh(true);
            AnalyticsHelper.trackVideoPlay(video);
            // Playback restarts only when the session is on another episode, so tapping the video
            // already playing just reopens the player; the start point comes from
            // getProgressInMillsWithLimitBeforeEnd.
            if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(video)) {
                RfeApplication.getInstance().getSessionManager()
                        .playListAt(video, clips, video.getProgressInMillsWithLimitBeforeEnd());
            }
            // Only a BaseRfeActivity host can open the player; other hosts skip this step.
            if (getActivity() instanceof BaseRfeActivity) {
                ((BaseRfeActivity) getActivity()).openMediaPlayer();
            }
        }
    }

    @Override
    public void handleBackPress() {
        showEmpty();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated because it needs the base activity and the view
        // model's category.
        updateTitle();
        playerEventReceiver.set(new PlayerEventReceiver(getViewModel()));
        // A picker left open survives recreation in the fragment manager but still targets the old
        // fragment; re-targeting it routes the chosen date to this instance.
        if (savedInstanceState != null && getActivity() != null) {
            DatePickerFragment df = (DatePickerFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("date_picker_dialog_tag");
            if (df != null) {
                df.setTargetFragment(this, DATE_PICKER_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with the picker's code are read; the date is the Serializable under
        // "selected_date_key".
        if (resultCode == Activity.RESULT_OK && requestCode == DATE_PICKER_REQUEST_CODE) {
            Date date = (Date) data.getSerializableExtra("selected_date_key");
            getViewModel().onDateSelected(date);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_show_detail, menu);
        // Filled heart when news is enabled, outline heart otherwise; refreshMenu re-runs this
        // after a toggle.
        MenuItem menuItem = menu.findItem(R.id.menu_set_episodes_check);
        menuItem.setIcon(getViewModel().isNewsEnabled()
                ? R.drawable.ic_favorite_white_24px
                : R.drawable.ic_favorite_border_white_24px);
    }

    @Override
    public void onDestroy() {
        // Removes the same receiver object that onResume added.
        RfeApplication.getInstance().getPlayerManager().removeReceiver(playerEventReceiver.get());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id falls through to super.
        switch (item.getItemId()) {
            case R.id.menu_set_episodes_check:
                getViewModel().onToggleNews();
                return true;

            case R.id.menu_show_about:
                getViewModel().openCategory();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        RfeApplication.getInstance().getPlayerManager().removeReceiver(playerEventReceiver.get());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is added on each resume, then the view model is asked to refresh its
        // adapter so rows are redrawn on return.
        RfeApplication.getInstance().getPlayerManager().addReceiver(playerEventReceiver.get());
        getViewModel().notifyAdapterChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The retry button and grid both need the binding, which exists only after
        // super.onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.trackEpisodeListView();
        bindOfflineRetryButton();
        setupGrid();
    }

    /**
     * Rebinds the rows after the player closes so the current item shows its latest state. (This
     * build's binding has no content view that binds a media item; the list holds the current item.)
     */
    @Override
    public void onPlayerClosed() {
        // Skipped until loaded so the adapter is not touched before data is present.
        if (isLoaded()) {
            getViewModel().adapter.get().notifyDataSetChanged();
        }
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.VIDEO_SHOW_DETAIL;
    }

    @Override
    public void setupContent() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Builds the grid: one column when isLoaded() is true, otherwise as many columns as
     * calculateSpanCount fits for the minimum item width. If that gives 3, headers and the empty
     * item span 3 columns and every other item spans 1.
     */
    private void setupGrid() {
        if (getBinding() != null) {
            int spanSize = 1;
            if (!isLoaded()) {
                spanSize = AppUtils.calculateSpanCount(R.dimen.item_media_show_min_width);
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanSize);
            // Copied into a final local so the anonymous lookup can read it.
            final int finalSpanSize = spanSize;
            // headers and the empty item take the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = 1;
                    // Before the view model has an adapter, every position spans a single column.
                    if(getViewModel().adapter.get()!=null){
                        switch (getViewModel().adapter.get().getItemViewType(position)) {
                            case R.layout.item_show_detail_episodes_header:
                            case R.layout.item_show_detail_episode_empty:
                            case R.layout.item_show_detail_header:
                                span = finalSpanSize;
                                break;
                            default:
                                break;
                        }
                    }
                    return span;
                }
            });

            getBinding().recyclerView.setLayoutManager(layoutManager);
            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The first visible position decides whether the collapsed header is needed.
                    int position = layoutManager.findFirstVisibleItemPosition();

                    if (getBinding() != null) {
                        // Hidden while there is no adapter or the full header is the first visible
                        // row; shown once the header scrolls off.
                        if (recyclerView.getAdapter() == null
                                || recyclerView.getAdapter().getItemViewType(position) == R.layout.item_show_detail_header) {
                            getBinding().collapsedHeader.setVisibility(View.GONE);
                        } else {
                            getBinding().collapsedHeader.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void updateTitle() {
        // Needs a base activity and a category in the view model, which is why it runs from
        // onActivityCreated.
        getBaseActivity().setToolbarTitleText(getViewModel().getCategory().getName());
    }
}
