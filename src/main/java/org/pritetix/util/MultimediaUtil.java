/*
 * Decides how to play or show a media item and either starts it or asks the user first. For video
 * and audio, every path checks whether the file is on disk and whether it is still downloading.
 * The answer picks one of three outcomes: play the local file, stream it, or (for favorites only)
 * show a dialog. Video opens VideoActivity, while audio goes through the playback manager via a
 * PlayInfo. The nested dialog fragments keep the item in their arguments and repeat the matching
 * play or download action when a button is pressed. All of them share one fragment tag, so only
 * one can be open at a time.
 */
package org.pritetix.util;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import org.pritetix.app.AppUtil;
import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;
import org.pritetix.ui.activity.multimedia.PhotogalleryActivity;
import org.pritetix.ui.activity.multimedia.VideoActivity;
import org.pritetix.ui.fragment.dialog.AbstractListDialog;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.fragment.dialog.ThreeOptionsDialog;
import org.pritetix.app.FileManager;

public class MultimediaUtil {

    /**
     * Tag shared by every dialog below. Each show() does nothing when a fragment with this tag is
     * already in the manager, so a second tap while a prompt is open opens no second prompt.
     */
    private static final String FRAGMENT_DIALOG = "DIALOG";

    /**
     * Only a photogallery item with both photo and thumbnail data is opened; any other item
     * returns silently. Tracking is recorded before the launch, and both collections reach the
     * activity as their toString() forms.
     */
    public static void startPhotogallery(Activity activity, Contract.Multimedia multimedia) {
        if (multimedia.type == Contract.Multimedia.TYPE_PHOTOGALLERY && multimedia.photogallery != null && multimedia.photogalleryThumbnails != null) {
            TrackingUtils.imageGallery(multimedia.multimediaId, multimedia.title);

            String photos = multimedia.photogallery.toString();
            String thumbnails = multimedia.photogalleryThumbnails.toString();
            activity.startActivity(PhotogalleryActivity.INTENT_NEW(activity, photos, thumbnails, multimedia.rtl, multimedia.service));
        }
    }

    /**
     * Plays a standalone multimedia video; items of another type or without video data are
     * ignored.
     */
    public static void playVideo(Activity activity, FragmentManager fragmentManager, Contract.Multimedia multimedia, boolean isFavorite) {
        if (multimedia.type == Contract.Multimedia.TYPE_VIDEO && multimedia.video != null) {
            boolean isDownloading = AppUtil.getDownloadManager(activity).isFileDownloading(multimedia.video.file);
            boolean isOffline = AppUtil.getFileManager(activity).fileExists(FileManager.CONTENT_VIDEO, multimedia.video.file);

            // A favorite whose file is still being written is treated as not offline, so the
            // partial file is not opened and the flow reaches the downloading prompt. For
            // non-favorites this override is not applied, so any existing file is played.
            if (isFavorite && isDownloading) {
                isOffline = false;
            }

            if (isOffline) {
                // play offline
                String videoPath = AppUtil.getFileManager(activity).videoPath(multimedia.video.file);
                activity.startActivity(VideoActivity.INTENT_PLAY(activity, videoPath, multimedia.multimediaId, multimedia.video.title, null));
            } else {
                // Decision table: favorite and downloading gives an OK/Cancel prompt whose OK
                // streams; favorite with no file gives a three-option prompt; a non-favorite
                // streams the video URL directly.
                if (isFavorite) {
                    if (isDownloading) {
                        String title = activity.getString(R.string.lbl_play_video);
                        String message = activity.getString(R.string.msg_video_is_downloading);
                        String positiveButton = activity.getString(R.string.lbl_ok);
                        String negativeButton = activity.getString(R.string.lbl_cancel);
                        MultimediaVideoDownloadingDialog.show(fragmentManager, title, message, positiveButton, negativeButton, multimedia);
                    } else {
                        // video missing - dialog with 2 button + cancel
                        String title = activity.getString(R.string.lbl_play_video);
                        String message = activity.getString(R.string.msg_video_is_missing);
                        String positiveButton = activity.getString(R.string.lbl_play_online);
                        String neutralButton = activity.getString(R.string.lbl_download);
                        String negativeButton = activity.getString(R.string.lbl_cancel);

                        MultimediaVideoMissingDialog.show(fragmentManager, title, message, positiveButton, neutralButton, negativeButton, multimedia);
                    }
                } else {
                    // play online
                    activity.startActivity(VideoActivity.INTENT_PLAY(activity, multimedia.video.url, multimedia.multimediaId, multimedia.video.title, null));
                }
            }
        }
    }

    /**
     * With exactly one video, the article plays at once through the overload below. Any other
     * count, including zero, opens a picker dialog that receives the article and the favorite
     * flag.
     */
    public static void playVideo(Activity activity, FragmentManager fragmentManager, Contract.Article article, boolean isFavorite) {
        if (article != null && article.videos != null) {
            if (article.videos.size() == 1) {
                Media video = article.videos.getMedias().get(0);
                playVideo(activity, fragmentManager, article, video, isFavorite);

            } else {
                // pick video from list
                String title = activity.getString(R.string.lbl_play_video);
                AbstractListDialog.showPickVideo(fragmentManager, title, article, isFavorite);
            }
        }
    }

    /**
     * Same decision as the multimedia overload, but for one Media of an article, and the intent
     * also carries the article title. A null article or video returns with no action.
     */
    public static void playVideo(Activity activity, FragmentManager fragmentManager, Contract.Article article, Media video, boolean isFavorite) {
        if (article != null && video != null) {
            boolean isDownloading = AppUtil.getDownloadManager(activity).isFileDownloading(video.file);
            boolean isOffline = AppUtil.getFileManager(activity).fileExists(FileManager.CONTENT_VIDEO, video.file);

            if (isFavorite && isDownloading) {
                isOffline = false;
            }

            if (isOffline) {
                // play offline
                String videoPath = AppUtil.getFileManager(activity).videoPath(video.file);
                activity.startActivity(VideoActivity.INTENT_PLAY(activity, videoPath, article.articleId, video.title, article.title));
            } else {
                if (isFavorite) {
                    if (isDownloading) {
                        String title = activity.getString(R.string.lbl_play_video);
                        String message = activity.getString(R.string.msg_video_is_downloading);
                        String positiveButton = activity.getString(R.string.lbl_ok);
                        String negativeButton = activity.getString(R.string.lbl_cancel);
                        ArticleVideoDownloadingDialog.show(fragmentManager, title, message, positiveButton, negativeButton, article, video);
                    } else {
                        // video missing - dialog with 2 button + cancel
                        String title = activity.getString(R.string.lbl_play_video);
                        String message = activity.getString(R.string.msg_video_is_missing);
                        String positiveButton = activity.getString(R.string.lbl_play_online);
                        String neutralButton = activity.getString(R.string.lbl_download);
                        String negativeButton = activity.getString(R.string.lbl_cancel);

                        PlayArticleVideoMissingDialog.show(fragmentManager, title, message, positiveButton, neutralButton, negativeButton, article, video);
                    }
                } else {
                    // play online
                    activity.startActivity(VideoActivity.INTENT_PLAY(activity, video.url, article.articleId, video.title, article.title));
                }
            }
        }
    }

    /**
     * Audio counterpart of the article video entry point. A single track is wrapped in a PlayInfo
     * and played; any other count, including zero, opens the audio picker.
     */
    public static void playAudio(Activity activity, FragmentManager fragmentManager, Contract.Article article, boolean isFavorite) {
        if (article != null && article.audios != null) {
            if (article.audios.size() == 1) {
                Media media = article.audios.getMedias().get(0);
                PlayInfo playInfo = PlayInfo.newArticleAudio(article, media, isFavorite);
                playAudio(activity, fragmentManager, playInfo);
            } else {
                String title = activity.getString(R.string.lbl_play_audio);
                AbstractListDialog.showPickAudio(fragmentManager, title, article, isFavorite);
            }
        }
    }

    /**
     * Used once a track has been chosen. It wraps the track and uses the same shared decision as
     * the other audio entry points.
     */
    public static void playAudio(Activity activity, FragmentManager fragmentManager, Contract.Article article, Media media, boolean isFavorite) {
        if (article != null && media != null) {
            PlayInfo playInfo = PlayInfo.newArticleAudio(article, media, isFavorite);
            playAudio(activity, fragmentManager, playInfo);
        }
    }

    /**
     * Programs and clips each build their PlayInfo with their own factory but share the same
     * offline, stream or prompt decision.
     */
    public static void playAudio(Activity activity, FragmentManager fragmentManager, Contract.Program program, boolean isFavorite) {
        if (program != null) {
            PlayInfo playInfo = PlayInfo.newProgramAudio(program, isFavorite);
            playAudio(activity, fragmentManager, playInfo);
        }
    }

    public static void playAudio(Activity activity, FragmentManager fragmentManager, Contract.Clip clip, boolean isFavorite) {
        if (clip != null) {
            PlayInfo playInfo = PlayInfo.newClipAudio(clip, isFavorite);
            playAudio(activity, fragmentManager, playInfo);
        }
    }

    /**
     * Every public audio overload ends here, and AudioMissingDialog calls back in. Both checks use
     * playInfo.media.file, so media must be set by the PlayInfo factories.
     */
    private static void playAudio(Activity activity, FragmentManager fragmentManager, PlayInfo playInfo) {
        boolean isOffline = AppUtil.getFileManager(activity).fileExists(FileManager.CONTENT_AUDIO, playInfo.media.file);
        boolean isDownloading = AppUtil.getDownloadManager(activity).isFileDownloading(playInfo.media.file);

        // Same rule as for video: a favorite that is still downloading is not played from disk
        // even if a file already exists.
        if (playInfo.isFavorite && isDownloading) {
            isOffline = false;
        }
        if (isOffline) {
            // play offline
            playInfo.isStream = false;
            // isStream is set to false only on the offline path. The online branch below leaves it
            // as the PlayInfo already holds it.
            AppUtil.getPlaybackManager(activity).play(playInfo);
        } else {
            if (playInfo.isFavorite) {
                if (isDownloading) {
                    String title = activity.getString(R.string.lbl_play_audio);
                    String message = activity.getString(R.string.msg_audio_is_downloading);
                    String positiveButton = activity.getString(R.string.lbl_ok);
                    String negativeButton = activity.getString(R.string.lbl_cancel);
                    AudioDownloadingDialog.show(fragmentManager, title, message, positiveButton, negativeButton, playInfo);
                } else {
                    // audio missing - dialog with 2 button + cancel
                    String title = activity.getString(R.string.lbl_play_audio);
                    String message = activity.getString(R.string.msg_audio_is_missing);
                    String positiveButton = activity.getString(R.string.lbl_play_online);
                    String neutralButton = activity.getString(R.string.lbl_download);
                    String negativeButton = activity.getString(R.string.lbl_cancel);
                    AudioMissingDialog.show(fragmentManager, title, message, positiveButton, neutralButton, negativeButton, playInfo);
                }
            } else {
                // play online
                AppUtil.getPlaybackManager(activity).play(playInfo);
            }
        }
    }

    /**
     * Prompt shown when a favorite article video is still downloading. The article and video are
     * kept as parcelables in the fragment arguments, which the framework keeps when it recreates
     * the dialog. OK streams the video URL; Cancel only closes.
     */
    public static class ArticleVideoDownloadingDialog extends OkCancelDialog {
        private static final String ARG_ARTICLE = "ARG_ARTICLE";
        private static final String ARG_VIDEO = "ARG_VIDEO";

        private static void show(final FragmentManager fragmentManager, String title, String message, String okMessage, String cancelMessage, Contract.Article article, Media video) {
            if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                ArticleVideoDownloadingDialog dialogFragment = new ArticleVideoDownloadingDialog();
                // The extras are added after setArguments(...), relying on the bundle it leaves on
                // the fragment.
                dialogFragment.setArguments(title, message, okMessage, cancelMessage);
                dialogFragment.getArguments().putParcelable(ARG_ARTICLE, article);
                dialogFragment.getArguments().putParcelable(ARG_VIDEO, video);
                dialogFragment.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() {
            Contract.Article article = getArguments().getParcelable(ARG_ARTICLE);
            Media video = getArguments().getParcelable(ARG_VIDEO);
            // Streams from video.url even though a download is in progress, so the partial local
            // file is left alone.
            startActivity(VideoActivity.INTENT_PLAY(getActivity(), video.url, article.articleId, video.title, article.title));
        }

        @Override
        protected void onNegativeClick() {
            // dismiss
        }
    }

    /**
     * Prompt shown when a favorite article video is neither on disk nor downloading. Positive
     * streams the video, neutral starts a download, and negative closes.
     */
    public static class PlayArticleVideoMissingDialog extends ThreeOptionsDialog {
        private static final String ARG_ARTICLE = "ARG_ARTICLE";
        private static final String ARG_VIDEO = "ARG_VIDEO";

        private static void show(final FragmentManager fragmentManager, String title, String message, String positiveButton, String neutralButton, String negativeButton, Contract.Article article, Media video) {
            if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                PlayArticleVideoMissingDialog dialogFragment = new PlayArticleVideoMissingDialog();
                dialogFragment.setArguments(title, message, positiveButton, neutralButton, negativeButton);
                dialogFragment.getArguments().putParcelable(ARG_ARTICLE, article);
                dialogFragment.getArguments().putParcelable(ARG_VIDEO, video);
                dialogFragment.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() { // play online
            Contract.Article article = getArguments().getParcelable(ARG_ARTICLE);
            Media video = getArguments().getParcelable(ARG_VIDEO);
            startActivity(VideoActivity.INTENT_PLAY(getActivity(), video.url, article.articleId, video.title, article.title));
        }

        @Override
        protected void onNeutralClick() { // downlad
            Contract.Article article = getArguments().getParcelable(ARG_ARTICLE);
            // The download manager gets the article, not the chosen video.
            AppUtil.getDownloadManager(getActivity()).downloadFiles(article, null, false);
        }

        @Override
        protected void onNegativeClick() { // cancel
            // dismiss
        }
    }

    /**
     * Multimedia variant of the downloading prompt. It stores the whole Multimedia item, and OK
     * streams its video URL without an article title.
     */
    public static class MultimediaVideoDownloadingDialog extends OkCancelDialog {
        private static final String ARG_MULTIMEDIA = "ARG_MULTIMEDIA";

        private static void show(final FragmentManager fragmentManager, String title, String message, String okMessage, String cancelMessage, Contract.Multimedia multimedia) {
            if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                MultimediaVideoDownloadingDialog dialogFragment = new MultimediaVideoDownloadingDialog();
                dialogFragment.setArguments(title, message, okMessage, cancelMessage);
                dialogFragment.getArguments().putParcelable(ARG_MULTIMEDIA, multimedia);
                dialogFragment.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() {
            Contract.Multimedia multimedia = getArguments().getParcelable(ARG_MULTIMEDIA);
            startActivity(VideoActivity.INTENT_PLAY(getActivity(), multimedia.video.url, multimedia.multimediaId, multimedia.video.title, null));
        }

        @Override
        protected void onNegativeClick() {
            // dismiss
        }
    }

    /**
     * Multimedia variant of the missing-video prompt. It stores the whole item, and neutral hands
     * that item to the download manager.
     */
    public static class MultimediaVideoMissingDialog extends ThreeOptionsDialog {
        private static final String ARG_MULTIMEDIA = "ARG_MULTIMEDIA";

        private static void show(final FragmentManager fragmentManager, String title, String message, String positiveButton, String neutralButton, String negativeButton, Contract.Multimedia multimedia) {
            if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                MultimediaVideoMissingDialog dialogFragment = new MultimediaVideoMissingDialog();
                dialogFragment.setArguments(title, message, positiveButton, neutralButton, negativeButton);
                dialogFragment.getArguments().putParcelable(ARG_MULTIMEDIA, multimedia);
                dialogFragment.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() { // play online
            Contract.Multimedia multimedia = getArguments().getParcelable(ARG_MULTIMEDIA);
            startActivity(VideoActivity.INTENT_PLAY(getActivity(), multimedia.video.url, multimedia.multimediaId, multimedia.video.title, null));
        }

        @Override
        protected void onNeutralClick() { // downlad
            Contract.Multimedia multimedia = getArguments().getParcelable(ARG_MULTIMEDIA);
            AppUtil.getDownloadManager(getActivity()).downloadFiles(multimedia, null, false);
        }

        @Override
        protected void onNegativeClick() { // cancel
            // dismiss
        }
    }

    /**
     * Prompt shown when favorite audio is still downloading. It stores the prepared PlayInfo so OK
     * can play it without rebuilding it.
     */
    public static class AudioDownloadingDialog extends OkCancelDialog {
        private static final String ARG_PLAY_INFO = "ARG_PLAY_INFO";

        private static void show(final FragmentManager fragmentManager, String title, String message, String positiveButton, String negativeButton, PlayInfo playInfo) {
            if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                AudioDownloadingDialog dialogFragment = new AudioDownloadingDialog();
                dialogFragment.setArguments(title, message, positiveButton, negativeButton);
                dialogFragment.getArguments().putParcelable(ARG_PLAY_INFO, playInfo);
                dialogFragment.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() {
            PlayInfo playInfo = getArguments().getParcelable(ARG_PLAY_INFO);
            // The item is streamed directly, so OK can never reopen a dialog and a partly
            // downloaded file on disk is never played.
            playInfo.isStream = true;
            playInfo.isFavorite = false;
            // The playback manager comes from the host activity, so the call relies on the dialog
            // still being attached.
            AppUtil.getPlaybackManager(getActivity()).play(playInfo);
        }

        @Override
        protected void onNegativeClick() {
            // dismiss
        }
    }

    /**
     * Prompt shown when favorite audio is neither on disk nor downloading. Positive plays it,
     * neutral queues a download of exactly this PlayInfo, and negative closes.
     */
    public static class AudioMissingDialog extends ThreeOptionsDialog {
        private static final String ARG_PLAY_INFO = "ARG_PLAY_INFO";

        private static void show(final FragmentManager fragmentManager, String title, String message, String positiveButton, String neutralButton, String negativeButton, PlayInfo playInfo) {
            if (fragmentManager.findFragmentByTag(FRAGMENT_DIALOG) == null) {
                AudioMissingDialog dialogFragment = new AudioMissingDialog();
                dialogFragment.setArguments(title, message, positiveButton, neutralButton, negativeButton);
                dialogFragment.getArguments().putParcelable(ARG_PLAY_INFO, playInfo);
                dialogFragment.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() { // play online
            PlayInfo playInfo = getArguments().getParcelable(ARG_PLAY_INFO);
            // Clearing isFavorite sends the re-entry into playAudio down the non-favorite branch,
            // so no further prompt can open. Trace: favorite with no file opens this dialog;
            // positive clears the flag, fileExists is still false, and the item streams. If the
            // file has appeared meanwhile, it plays from disk with isStream set back to false.
            playInfo.isStream = true;
            playInfo.isFavorite = false;
            // Needs the dialog to be attached, since both the activity and its support fragment
            // manager come from getActivity().
            MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), playInfo);
        }

        @Override
        protected void onNeutralClick() { // downlad
            PlayInfo playInfo = getArguments().getParcelable(ARG_PLAY_INFO);
            // Unlike the other buttons, this one calls dismiss() itself after queuing the
            // download.
            AppUtil.getDownloadManager(getActivity()).downloadPlayInfo(playInfo);
            dismiss();
        }

        @Override
        protected void onNegativeClick() { // cancel
            // dismiss
        }
    }

}
