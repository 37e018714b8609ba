/*
 * Presents a category's show detail and turns the media-clip view model's navigation calls into
 * screens. The view model picks an episode and calls openAudio or openVideo. An episode without a
 * playback URL goes to the unavailable-episode screen. Otherwise the episode and its list go to
 * the app's session manager and the player opens, and then this screen is left. showNoVideos and
 * showNoAudio report an empty episode list with a short snackbar on the bound root view.
 */
package org.pritetix.fragment;

import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.List;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.databinding.AboutShowBinding;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.presenter2.MediaClipsViewModel;

/**
 * @brief Show detail with some description which belongs to a category.
 */
public class AboutShowFragment extends BaseFragment<AboutShowBinding, MediaClipsViewModel, MediaClipsViewModel.MediaClipsView> implements MediaClipsViewModel.MediaClipsView {

    /**
     * Packs the show under "arg_show" and the media kind under "is_audio". Whatever reads these
     * arguments must use the same keys.
     */
    public static Bundle createArguments(Category category, boolean isAudio) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_show", category);
        bundle.putBoolean("is_audio", isAudio);
        return bundle;
    }

    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_about_show_page, requireContext());
    }

    @Override
    public void setupContent() {

    }

    @Override
    public void openAudio(Audio audio, List<Audio> audios) {
        // A null playback URL means the episode cannot be played, so the unavailable-episode
        // screen opens instead of the player.
        if (audio.getPlaybackUrl() == null) {
            startActivity(SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                    .arguments(UnavailableEpisodeFragment.createArguments(audio))
                    .homeAsUp(true)
                    .miniPlayer(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build());
        }
        else {
            // Playback is restarted only for a different episode, so reopening the current one
            // brings up the player without resetting it. A new episode starts from its saved
            // progress, limited before the end.
            if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(audio)) {
                RfeApplication.getInstance().getSessionManager().playListAt(audio, audios, audio.getProgressInMillsWithLimitBeforeEnd());
            }
            // The player is opened only when the host is a BaseRfeActivity. Other hosts still
            // start playback but show no player.
            if (getActivity() instanceof BaseRfeActivity) {
                ((BaseRfeActivity) getActivity()).openMediaPlayer();
            }
        }
        // Runs after both branches, so this screen closes whether the episode played or was
        // unavailable.
        getBaseActivity().onBackPressed();
    }

    @Override
    public void openVideo(Video video, List<Video> videos) {
        if (video.getPlaybackUrl() == null) {
            startActivity(SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                    .arguments(UnavailableEpisodeFragment.createArguments(video))
                    .homeAsUp(true)
                    .miniPlayer(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build());
        }
        else {
            // Same flow as openAudio, applied to the video and its list.
            if (!RfeApplication.getInstance().getSessionManager().isSameEpisode(video)) {
                RfeApplication.getInstance().getSessionManager().playListAt(video, videos, video.getProgressInMillsWithLimitBeforeEnd());
            }
            if (getActivity() instanceof BaseRfeActivity) {
                ((BaseRfeActivity) getActivity()).openMediaPlayer();
            }
        }
        getBaseActivity().onBackPressed();
    }

    @Override
    public void close() {
        getActivity().onBackPressed();
    }

    @Override
    public void showNoVideos() {
        Snackbar.make(getBinding().getRoot(), R.string.video_show_detail_no_episode_to_watch, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showNoAudio() {
        Snackbar.make(getBinding().getRoot(), R.string.audio_show_detail_no_episode_to_listen, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return null;
    }
}
