/*
 * Loads the audio or video clips of one category for the date held in the date field, so the
 * screen can play the first one. onCreate reads the category and media type and starts the load at
 * once. Each loaded list replaces the current one, and playFirstClip reads it later. Until a list
 * arrives, playFirstClip shows a no-audio or no-video message. Load errors are only logged and
 * leave the empty starting lists in place.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.repository.MediaRepository;
import org.pritetix.utils.RxUtils;

public class MediaClipsViewModel extends BaseViewModel<MediaClipsViewModel.MediaClipsView> {

  public final ObservableField<Category> category = new ObservableField<>();
  // Set to true once at least one clip has been loaded.
  public final ObservableBoolean isEmpty = new ObservableBoolean();
  /**
   * These start empty rather than null, so calling playFirstClip before a load finishes shows the
   * no-clips message.
   */
  private List<Audio> audioClips = new ArrayList<>();
  private List<Video> videoClips = new ArrayList<>();

  public final ObservableBoolean isLoading = new ObservableBoolean(false);

  /**
   * This model never sets the date. loadClips in onCreate passes whatever it holds to the
   * repository.
   */
  public final ObservableField<Date> date = new ObservableField<>();
  private boolean isAudio;

  private void onAudioLoaded(List<Audio> clips) {
    this.audioClips = clips;
    isEmpty.set(clips.size() > 0);
  }

  private void onVideoLoaded(List<Video> clips) {
    this.videoClips = clips;
    isEmpty.set(clips.size() > 0);
  }

  /**
   * Reads category.get() without a null check, so it expects onCreate to have found "arg_show".
   * isAudio picks the repository call and the list that gets filled.
   */
  private void loadClips() {
    if (isAudio) {
      addDisposable(MediaRepository.getAudioClipsForDate(category.get().getId(), date.get())
              .compose(RxUtils.applyMainSchedulers())
              .subscribe(this::onAudioLoaded,
                      throwable -> Timber.e(throwable, "Error loading audio clips")
              ));
    } else {
      addDisposable(MediaRepository.getVideoClipsForDate(category.get().getId(), date.get())
              .compose(RxUtils.applyMainSchedulers())
              .subscribe(this::onVideoLoaded,
                      throwable -> Timber.e(throwable, "Error loading video clips")));
    }
  }

  public void close() {
    getView().close();
  }

  public ObservableField<Category> getCategory() {
    return category;
  }

  public ObservableBoolean getEmpty() {
    return isEmpty;
  }

  public boolean isAudio() {
    return isAudio;
  }

  @Override public void onBindView(MediaClipsView mediaClipsView) {
    super.onBindView(mediaClipsView);
  }

  /**
   * Opens the first clip of whichever type isAudio selects and passes the whole list as its
   * playlist.
   */
  public void playFirstClip() {
    if (isAudio) {
      if (audioClips.isEmpty()) {
        getView().showNoAudio();
      } else {
        getView().openAudio(audioClips.get(0), audioClips);
      }
    } else {
      if (videoClips.isEmpty()) {
        getView().showNoVideos();
      } else {
        getView().openVideo(videoClips.get(0), videoClips);
      }
    }
  }

  public interface MediaClipsView extends StatefulView {

    void openAudio(Audio audio, List<Audio> audios);

    void openVideo(Video video, List<Video> videos);

    void showNoVideos();

    void showNoAudio();

    void close();
  }

  /**
   * Category and media type are read from the arguments under "arg_show" and "is_audio".
   * Without "arg_show" neither is set and isAudio stays false. Loading starts right away.
   */
  @Override public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
    if (arguments != null && arguments.containsKey("arg_show")) {
      category.set(arguments.getParcelable("arg_show"));
      isAudio = arguments.getBoolean("is_audio");
    }
    loadClips();
  }
}
