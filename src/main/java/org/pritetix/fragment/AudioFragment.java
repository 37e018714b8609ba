/*
 * Adapts the shared media list to the audio tab and routes its taps to the audio player, the
 * schedule and the show lists. Each of these opens in a dark-themed SimpleFragmentActivity with up
 * navigation. onCreate sets the inherited empty flag from whether the primary service enables the
 * audio schedule tab. Opening a show list also records one of two analytics events.
 */
package org.pritetix.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.databinding.AudioBinding;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.presenter2.LiveAudioPresenter;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.analytics.AnalyticsHelper;

/**
 * Audio tab. The list behaviour comes from MediaListFragment, and this class supplies the item
 * filter, the live data set and the screens to open.
 */
public class AudioFragment extends MediaListFragment<AudioBinding, LiveAudioPresenter> {

    /**
     * Takes no arguments; the empty bundle only makes getArguments non-null.
     */
    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment audioFragment = new AudioFragment();
        audioFragment.setArguments(args);

        return audioFragment;
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.AUDIO;
    }

    @Override
    ItemFilter getItemFilter() {
        return ItemFilter.AUDIO;
    }

    @Override
    LiveDataWrapper.LiveDataSet getLiveData() {
        return LiveDataWrapper.LiveDataSet.AUDIO_PAGE;
    }

    @Override
    RecyclerView getRecyclerView() {
        return getBinding().recyclerView;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_audio, getContext());
    }

    @Override
    public void openCategory(Category category) {
        // The chosen category is passed to the player through its createArguments bundle.
        startActivity(SimpleFragmentActivity.builder(getActivity(), AudioPlayerFragment.class)
            .arguments(AudioPlayerFragment.createArguments(category))
            .homeAsUp(true)
            .theme(R.style.AppTheme_DarkTheme)
            .build());
    }

    @Override
    void openSchedule() {
        startActivity(SimpleFragmentActivity.builder(getActivity(), AudioScheduleFragment.class)
            .homeAsUp(true)
            .theme(R.style.AppTheme_DarkTheme)
            .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True when the primary service disables the audio schedule tab, and false when it enables
        // it.
        this.empty = !ServicePreferences.getPrimaryService().isEnableAudioScheduleTab();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything here needs the binding, so a null binding skips the listener, the retry
        // button and the analytics view event.
        if (getBinding() != null) {
            getBinding().swipeRefreshLayout.setOnRefreshListener(this);

            if (getActivity() != null) {
                getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }

            setupRetryButton();
            AnalyticsHelper.trackAudioListenView();
        }
    }

    @Override
    public void showShows(String category) {

        if (getActivity() != null) {
            // A category whose text equals the localized "my shows" string counts as the favorites
            // list; any other category is treated as all programs.
            boolean isFavorites = getActivity()
                .getResources()
                .getString(R.string.media_category_my_shows)
                .equals(category);
            if (isFavorites) {
                AnalyticsHelper.trackMyProgramsAudioView();
            } else {
                AnalyticsHelper.trackAllProgramsAudioView();
            }
            // The same flag picks the analytics event above and is passed on to
            // AudioShowsFragment.
            startActivity(
                SimpleFragmentActivity.builder(getActivity(), AudioShowsFragment.class)
                    .homeAsUp(true)
                    .arguments(AudioShowsFragment.newInstance(category, isFavorites))
                    .theme(R.style.AppTheme_DarkTheme)
                    .build()
            );
        }
    }

    @Override
    public void onAction() {
        // Scrolls the list back to the top; it does nothing without a binding.
        if (getBinding() != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }
}
