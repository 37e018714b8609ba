/*
 * Starts background downloads of media files attached to articles, multimedia items, programs,
 * clips and play info, each through a DownloaderService intent that carries a Messenger for
 * replies. downloadFiles asks getDownloadPolicy, which combines the current network with the
 * user's per-network preferences. Depending on the result, the item downloads at once, a dialog
 * asks first and its OK button calls back into downloadItem, or nothing is fetched. mQueue records
 * file names in flight: the item helpers add the file before starting the service, and
 * DownloadHandler removes it when a message with that filename arrives, which is what
 * isFileDownloading reports.
 */
package org.pritetix.app;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import org.pritetix.common.PlayInfo;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract.Article;
import org.pritetix.provider.Contract.Clip;
import org.pritetix.provider.Contract.Multimedia;
import org.pritetix.provider.Contract.Program;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.service.DownloaderService;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;

public class FileDownloadManager {

    /**
     * Stored preference values compared against the Cfg download-policy settings in
     * getDownloadPolicy; any other value behaves like never.
     */
    public static final int PREF_ALWAYS_DOWNLOAD = 0;
    public static final int PREF_NEVER_DOWNLOAD = 1;
    public static final int PREF_ALWAYS_ASK = 2;

    /**
     * Tag shared by every DownloadDialog, so at most one is shown at a time.
     */
    private static final String FRAGMENT_DIALOG = "DIALOG";

    private static final boolean LOGD = false;
    private static final String TAG = FileDownloadManager.class.getSimpleName();

    private App mApp;
    private DownloadHandler mHandler;
    private Messenger mMessenger;

    /**
     * Maps local file name to source URL for each download started here; a second download of the
     * same file overwrites the entry, and one reply removes it.
     */
    private Map<String, String> mQueue = new HashMap<String, String>();

    public FileDownloadManager(App app) {
        mApp = app;
        // The Handler binds to the Looper of the constructing thread, so replies are handled there
        // and this object must be created on a thread that has one.
        mHandler = new DownloadHandler(this);
        mMessenger = new Messenger(mHandler);
    }

    /**
     * With policyCheck false the item downloads unconditionally; with it true the policy decides.
     * Article images download in either case, even under NEVER_DOWNLOAD or while a dialog is
     * pending.
     */
    public <T extends Parcelable> void downloadFiles(final T downloadItem, FragmentActivity activity, boolean policyCheck) {

        if (policyCheck) {
            switch (getDownloadPolicy()) {
                case ALWAYS_DOWNLOAD:
                    downloadItem(downloadItem);
                    break;
                case ALWAYS_ASK:
                    // Exact class comparison, so subclasses of Article take the else branch; an
                    // Article with neither videos nor audios prompts nothing, since its images are
                    // fetched below anyway.
                    if (downloadItem.getClass() == Article.class) {
                        Article article = (Article) downloadItem;
                        if (article.videos != null || article.audios != null) {
                            showYesNoDialog(downloadItem, activity);
                        }
                    } else {
                        showYesNoDialog(downloadItem, activity);
                    }
                    break;
                case NEVER_DOWNLOAD:
                    // do nothing;
                    break;
            }
        } else {
            downloadItem(downloadItem);
        }

        if (downloadItem.getClass() == Article.class) {
            downloadArticleImages((Article) downloadItem);
        }
    }

    /**
     * Dispatch uses exact class equality; an item of any other class is ignored.
     */
    private <T extends Parcelable> void downloadItem(T item) {
        if (item.getClass() == Article.class) {
            downloadArticleFiles((Article) item);

        } else if (item.getClass() == Multimedia.class) {
            downloadMultimediaFiles((Multimedia) item);

        } else if (item.getClass() == Program.class) {
            downloadProgramFiles((Program) item);

        } else if (item.getClass() == Clip.class) {
            downloadClipFiles((Clip) item);
        }
    }

    private <T extends Parcelable> void showYesNoDialog(final T downloadItem,
            FragmentActivity activity) {
        String title = activity.getString(R.string.applicationTitle);
        String body = activity.getString(R.string.lbl_downloadMultimedia);
        String okTitle = activity.getString(R.string.lbl_ok);
        String cancelTitle = activity.getString(R.string.lbl_cancel);
        // The dialog stores the item as a Parcelable fragment argument so it survives recreation
        // and can still be downloaded on OK.
        DownloadDialog.show(activity.getSupportFragmentManager(), title, body, okTitle,
                cancelTitle, downloadItem);
    }

    /**
     * Audio goes to the audio directory and video to the video directory; images are handled
     * separately by downloadArticleImages.
     */
    private void downloadArticleFiles(Article article) {
        if (article.audios != null) {
            for (Media media : article.audios.getMedias()) {
                mQueue.put(media.file, media.url);
                download(FileManager.CONTENT_AUDIO, media.file, media.url);
            }
        }
        if (article.videos != null) {
            for (Media media : article.videos.getMedias()) {
                mQueue.put(media.file, media.url);
                download(FileManager.CONTENT_VIDEO, media.file, media.url);
            }
        }
    }

    private void downloadArticleImages(Article article) {
        if (article.articleImages != null) {
            for (Media media : article.articleImages.getMedias()) {
                mQueue.put(media.file, media.url);
                download(FileManager.CONTENT_IMAGE, media.file, media.url);
            }
        }
        if (article.fullImages != null) {
            for (Media media : article.fullImages.getMedias()) {
                mQueue.put(media.file, media.url);
                download(FileManager.CONTENT_IMAGE, media.file, media.url);
            }
        }
        if (article.imageUrl != null) {
            mQueue.put(article.imageFile, article.imageUrl);
            download(FileManager.CONTENT_IMAGE, article.imageFile, article.imageUrl);
        }
        if (article.imageOriginalUrl != null) {
            mQueue.put(article.imageOriginalFile, article.imageOriginalUrl);
            download(FileManager.CONTENT_IMAGE, article.imageOriginalFile, article.imageOriginalUrl);
        }
    }

    /**
     * Only photogallery and video types have files here; for a gallery both thumbnails and full
     * images go to the image directory, and other types download nothing.
     */
    private void downloadMultimediaFiles(Multimedia multimedia) {
        if (multimedia.type == Multimedia.TYPE_PHOTOGALLERY) {
            MediaList thumbnails = multimedia.photogalleryThumbnails;
            if (thumbnails != null) {
                for (Media media : thumbnails.getMedias()) {
                    mQueue.put(media.file, media.url);
                    download(FileManager.CONTENT_IMAGE, media.file, media.url);
                }
            }
            MediaList images = multimedia.photogallery;
            if (images != null) {
                for (Media media : images.getMedias()) {
                    mQueue.put(media.file, media.url);
                    download(FileManager.CONTENT_IMAGE, media.file, media.url);
                }
            }
        } else if (multimedia.type == Multimedia.TYPE_VIDEO) {
            Media video = multimedia.video;
            if (video != null) {
                mQueue.put(video.file, video.url);
                download(FileManager.CONTENT_VIDEO, video.file, video.url);
            }
        }
    }

    /**
     * Requires both URL and file name; otherwise nothing is queued or started.
     */
    private void downloadProgramFiles(Program program) {
        if (program.url != null && program.file != null) {
            mQueue.put(program.file, program.url);
            download(FileManager.CONTENT_AUDIO, program.file, program.url);
        }
    }

    private void downloadClipFiles(Clip clip) {
        if (clip.url != null && clip.file != null) {
            mQueue.put(clip.file, clip.url);
            download(FileManager.CONTENT_AUDIO, clip.file, clip.url);
        }
    }

    /**
     * Unlike the item helpers, this does not add the file to mQueue, so isFileDownloading stays
     * false for it.
     */
    public void downloadPlayInfo(PlayInfo info) {
        download(FileManager.CONTENT_AUDIO, info.media.file, info.media.url);
    }

    public boolean isFileDownloading(String file) {
        return mQueue.containsKey(file);
    }

    /**
     * Each call starts the service once; the Messenger lets DownloaderService reply to
     * DownloadHandler.
     */
    private void download(int type, String file, String url) {
        mApp.startService(DownloaderService.INTENT_FILE(mApp, mMessenger, type, file, url));
    }

    private enum DownloadPolicy {
        ALWAYS_DOWNLOAD, ALWAYS_ASK, NEVER_DOWNLOAD
    }

    /**
     * Wi-Fi takes precedence: if Wi-Fi is connected only the Wi-Fi preference is consulted, and
     * mobile is checked only when Wi-Fi is not. Example: Wi-Fi on with preference 1 and mobile on
     * with preference 0 gives NEVER_DOWNLOAD. No connection also gives NEVER_DOWNLOAD.
     */
    private DownloadPolicy getDownloadPolicy() {
        ConnectivityInfo ci = AppUtil.getConnectivityInfo(mApp);
        int wifiPreference = AppUtil.getCfg(mApp).userDownloadPolicyWifi();
        int wwanPreference = AppUtil.getCfg(mApp).userDownloadPolicyWwan();
        if (ci.isConnectionOn(ConnectivityManager.TYPE_WIFI)) {
            if (wifiPreference == PREF_ALWAYS_DOWNLOAD) {
                return DownloadPolicy.ALWAYS_DOWNLOAD;
            }
            if (wifiPreference == PREF_ALWAYS_ASK) {
                return DownloadPolicy.ALWAYS_ASK;
            }
        } else if (ci.isConnectionOn(ConnectivityManager.TYPE_MOBILE)) {
            if (wwanPreference == PREF_ALWAYS_DOWNLOAD) {
                return DownloadPolicy.ALWAYS_DOWNLOAD;
            }
            if (wwanPreference == PREF_ALWAYS_ASK) {
                return DownloadPolicy.ALWAYS_ASK;
            }
        }
        return DownloadPolicy.NEVER_DOWNLOAD;
    }

    public static class DownloadDialog<T extends Parcelable> extends OkCancelDialog {

        private static final String ARG_PARCELABLE = "PARCELABLE";

        public static <T extends Parcelable> void show(FragmentManager fragmentManager, String title,
                String body, String okButton, String cancelButton, T item) {

            // If a fragment with the shared tag already exists, the new request is dropped rather
            // than queued.
            Fragment dialog = fragmentManager.findFragmentByTag(FRAGMENT_DIALOG);

            if (dialog == null) {
                DownloadDialog<T> d = new DownloadDialog<T>();
                d.setArguments(title, body, okButton, cancelButton);
                d.getArguments().putParcelable(ARG_PARCELABLE, item);
                d.show(fragmentManager, FRAGMENT_DIALOG);
            }
        }

        @Override
        protected void onPositiveClick() {
            // Reads back the item stored by show and routes it through the app-wide
            // FileDownloadManager, bypassing the policy check.
            T item = getArguments().getParcelable(ARG_PARCELABLE);
            AppUtil.getDownloadManager(getActivity()).downloadItem(item);
        }

    }

    static class DownloadHandler extends Handler {
        private FileDownloadManager mManager;

        DownloadHandler(FileDownloadManager manager) {
            super();
            mManager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            // The reply's data must carry the file name under "filename"; removing a key that is
            // absent does nothing, and afterwards isFileDownloading returns false for that file.
            mManager.mQueue.remove(msg.getData().getString("filename"));
        }

    }
}
