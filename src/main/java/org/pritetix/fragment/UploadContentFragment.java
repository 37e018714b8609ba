/*
 * Collects a photo, video or audio file with a title, description, author and source, and starts
 * UploadService with them. The file comes either from a share intent read in onActivityCreated or
 * from the five-option picker shown by onUploadComplete. Each picker option sets an upload type
 * and source code on the view model and subscribes a ContentPickSubscriber, which resolves the
 * file path and size and passes them to onFileSelected. The title must have at least 5 characters
 * and the description at least 10; validate checks both, and after showWelcome and showEulaView
 * run, the same limits are checked on every edit. A back press opens a discard confirmation, and
 * its positive button finishes the activity.
 */
package org.pritetix.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.akaita.java.rxjava2debug.RxJava2Debug;

import com.google.android.material.snackbar.Snackbar;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.activity.UploadContentActivity;
import org.pritetix.adapter.IconArrayAdapter;
import org.pritetix.databinding.UploadContentBindingBase;
import org.pritetix.fragment.base.BaseFragment;
import org.pritetix.ui.dialog.ConfirmDialogFragment;
import org.pritetix.frd.R;
import org.pritetix.misc.RfeRxContentManagerSubscriber;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.presenter2.UploadPresenter;
import org.pritetix.service.UploadService;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.FileUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.contentmanager.RxContentManager;
import timber.log.Timber;

public class UploadContentFragment extends BaseFragment<UploadContentBindingBase, UploadPresenter, UploadPresenter.UploadView>
        implements UploadPresenter.UploadView, UploadContentActivity.BackPressHandler {

    public static UploadContentFragment newInstance() {
        Bundle args = new Bundle();
        UploadContentFragment fragment = new UploadContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a content URI the size is read from the OpenableColumns.SIZE column of the first query
     * row; for any other scheme it is the length of the file at the URI path, which File.length
     * reports as 0 when the file does not exist.
     */
    private long getFileSize(Uri contentUri) {
        long fileSize;
        if ("content".equals(contentUri.getScheme())) {
            Cursor returnCursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            fileSize = returnCursor.getLong(sizeIndex);
            returnCursor.close();
        } else {
            File file = new File(contentUri.getPath());
            fileSize = file.length();
        }

        return fileSize;
    }

    @Override
    public ToolbarConfig.Screens getToolbarScreen() {
        return ToolbarConfig.Screens.UPLOAD_CONTENT;
    }

    @NonNull
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        AnalyticsHelper.trackUgcView();
        return new ViewModelBindingConfig(R.layout.fragment_upload_content, getContext());
    }

    private void handleSharedFile(Intent intent) {
        Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            String path = FileUtils.getPath(getContext(), fileUri);
            // The size is checked before the path, so a file that is too large is rejected even
            // when its path cannot be resolved.
            long fileSize = getFileSize(fileUri);

            // 200 MB limit
            if (fileSize > 209715200L) {
                showFileTooBig();
            } else if (path != null) {
                File file = new File(path);
                // The resolved file path is parsed into a Uri and passed on in place of the shared
                // URI, while the audio check still uses the shared URI.
                getViewModel().onFileSelected(Uri.parse(path), file.getName(), fileSize, isAudioUri(fileUri));
            }
        }
    }

    private void handleSharedText(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            getBinding().descriptionEdit.setText(text);
        }
    }

    private boolean isAudioUri(Uri uri) {
        String type = "";
        // Content URIs use the MIME type the resolver reports; other URIs map their lower-cased
        // extension, so "clip.MP3" becomes "mp3", which MimeTypeMap maps to an audio type. A URI
        // with no extension yields no type, which counts as not audio.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = AppContextHolder.getContext().getContentResolver();
            type = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return type != null && type.contains("audio");
    }

    private boolean isUgcMode() {
        // True only when the activity's "type" extra equals "UGC_TYPE"; a missing extra gives
        // false.
        return "UGC_TYPE".equals(getActivity().getIntent().getStringExtra("type"));
    }

    private void onPickerOptionSelected(DialogInterface dialog, int i) {
        // The indices follow the order of the items built in onUploadComplete; any other index
        // does nothing.
        switch (i) {
            case 0 :
                AnalyticsHelper.trackChoosePhotoUpload();
                pickPhoto();
                break;
            case 1 :
                AnalyticsHelper.trackTakePhotoUpload();
                takePhoto();
                break;
            case 2 :
                AnalyticsHelper.trackChooseVideoUpload();
                pickVideo();
                break;
            case 3 :
                AnalyticsHelper.trackTakeVideoUpload();
                takeVideo();
                break;
            case 4 :
                AnalyticsHelper.trackChooseAudioUpload();
                pickAudio();
                break;
        }
    }

    private void pickAudio() {
        // Audio is the only option that passes true to the subscriber; its type code is 2 and its
        // source code is 5.
        getViewModel().setUploadType(2);
        getViewModel().setSource(5);
        RxContentManager rxContentManager = new RxContentManager(getActivity());
        rxContentManager.pickAudio()
                .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                .subscribeWith(new ContentPickSubscriber(true, AnalyticsHelper.UploadingContent.Choose_Audio));
    }

    private void pickPhoto() {
        // Both photo options use type code 3 and both video options use type code 1; the source
        // code (1 to 4) tells which option was used.
        getViewModel().setUploadType(3);
        getViewModel().setSource(1);
        RxContentManager rxContentManager = new RxContentManager(getActivity());
        rxContentManager.pickPhoto()
                .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                .subscribeWith(new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Choose_Photo));
    }

    private void pickVideo() {
        getViewModel().setUploadType(1);
        getViewModel().setSource(3);
        RxContentManager rxContentManager = new RxContentManager(getActivity());
        rxContentManager.pickVideo()
                .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                .subscribeWith(new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Choose_Video));
    }

    private void takePhoto() {
        getViewModel().setUploadType(3);
        getViewModel().setSource(2);
        RxContentManager rxContentManager = new RxContentManager(getActivity());
        rxContentManager.takePhoto()
                .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                .subscribeWith(new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Take_Photo));
    }

    private void takeVideo() {
        getViewModel().setUploadType(1);
        getViewModel().setSource(4);
        RxContentManager rxContentManager = new RxContentManager(getActivity());
        rxContentManager.takeVideo()
                .doOnError(e -> Timber.e(RxJava2Debug.getEnhancedStackTrace(e)))
                .subscribeWith(new ContentPickSubscriber(false, AnalyticsHelper.UploadingContent.Take_Video));
    }

    @Override
    public void onNegativeClick(Dialog dialog, int which) {
        AnalyticsHelper.trackDiscardYes();
        super.onNegativeClick(dialog, which);
    }

    @Override
    public void onUploadComplete() {
        // The item and icon lists must keep the same order, because onPickerOptionSelected maps
        // each position to a pick or capture action.
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.upload_content_choose_photo));
        items.add(getString(R.string.upload_content_take_photo));
        items.add(getString(R.string.upload_content_choose_video));
        items.add(getString(R.string.upload_content_take_video));
        items.add(getString(R.string.upload_content_choose_audio));

        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.ic_image_black_semitransparent_24dp);
        icons.add(R.drawable.ic_camera_black_semitransparent_24dp);
        icons.add(R.drawable.ic_video_file_black_semitransparent_24dp);
        icons.add(R.drawable.ic_video_black_semitransparent_24dp);
        icons.add(R.drawable.ic_audio_black_semitransparent_24dp);
        IconArrayAdapter adapter = new IconArrayAdapter(getActivity(), items, icons);

        new AlertDialog.Builder(getActivity())
                .setAdapter(adapter, (dialog, i) -> onPickerOptionSelected(dialog, i))
                .show();
    }

    public void showFileTooBig() {
        Snackbar.make(getBinding().getRoot(), R.string.upload_content_file_to_big, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onPositiveClick(Dialog dialog, int which) {
        super.onPositiveClick(dialog, which);
        AnalyticsHelper.trackDiscardNo();
        getActivity().finish();
    }

    @Override
    public void showSuccess() {
        // Shows the first_launch_connection_title string as a short snackbar.
        Snackbar.make(getBinding().getRoot(), R.string.first_launch_connection_title, Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void handleBackPress() {
        ConfirmDialogFragment fr = ConfirmDialogFragment.newInstance(AppContextHolder.getString(R.string.upload_content_discard_post_dialog_title),
                AppContextHolder.getString(R.string.upload_content_discard_post_dialog_message),
                AppContextHolder.getString(R.string.yes),
                AppContextHolder.getString(R.string.no), null);

        // Request code 991 identifies this dialog; its yes and no buttons reach onPositiveClick
        // and onNegativeClick.
        fr.setTargetFragment(UploadContentFragment.this, 991);
        getBaseActivity().showDialog(fr);
    }

    @Override
    public void showEulaView() {
        // Attaches a new watcher on each call, so repeated calls stack watchers that all apply the
        // same 10-character rule.
        getBinding().descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 10) {
                    getBinding().descriptionLayout.setError(getContext().getString(R.string.upload_content_validation_error_description));
                } else {
                    getBinding().descriptionLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void showWelcome() {
        getBinding().titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Titles under 5 characters show an error while the user types; otherwise the
                // error area is turned off.
                if (s.length() < 5) {
                    getBinding().titleLayout.setError(getContext().getString(R.string.upload_content_validation_error_title));
                } else {
                    getBinding().titleLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar title depends on whether the activity was opened in UGC mode.
        if (getBaseActivity() != null) {
            int title = isUgcMode() ? R.string.upload_content_ugc_activity : R.string.navigation_upload_content;
            getBaseActivity().setToolbarTitleText(AppContextHolder.getString(title));
        }

        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a MIME type is handled: plain text fills the description, and
        // image, video and audio types go to handleSharedFile; any other type is ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                handleSharedFile(intent);
            } else if (type.startsWith("video/")) {
                handleSharedFile(intent);
            } else if (type.startsWith("audio/")) {
                handleSharedFile(intent);
            }
        }
    }

    @Override
    public boolean validate() {
        // When both fields pass, both errors are cleared and the upload may go ahead.
        if (getBinding().titleEdit.getText().length() >= 5 && getBinding().descriptionEdit.getText().length() >= 10) {
            getBinding().titleLayout.setErrorEnabled(false);
            getBinding().descriptionLayout.setErrorEnabled(false);
            return true;
        }

        // Each failing field sets its own error and calls showStartupDialogs, so that call runs
        // twice when both fields are too short.
        if (getBinding().titleEdit.getText().length() < 5) {
            getBinding().titleLayout.setError(getContext().getString(R.string.upload_content_validation_error_title));
            getViewModel().showStartupDialogs();
        } else {
            getBinding().titleLayout.setErrorEnabled(false);
        }

        if (getBinding().descriptionEdit.getText().length() < 10) {
            getBinding().descriptionLayout.setError(getContext().getString(R.string.upload_content_validation_error_description));
            getViewModel().showStartupDialogs();
        } else {
            getBinding().descriptionLayout.setErrorEnabled(false);
        }

        return false;
    }

    @Override
    public void startUpload(Uri path) {
        // Only one upload may run at a time: while UploadService is running, the request is
        // refused with a toast and the form stays open.
        if (UploadService.isRunning(getActivity())) {
            Toast.makeText(getActivity(), R.string.upload_content_cannot_upload_multiple_times, Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsHelper.trackUploadSend();
            // The intent carries the file path and the text of all four fields; the activity is
            // finished once the service has been started.
            Intent createIntent = UploadService.createIntent(getActivity(), path, getBinding().titleEdit.getText().toString(),
                    getBinding().descriptionEdit.getText().toString(), getBinding().authorEdit.getText().toString(),
                    getBinding().sourceEdit.getText().toString());

            UploadService.start(getActivity(), createIntent);
            Toast.makeText(getActivity(), R.string.upload_content_started, Toast.LENGTH_SHORT)
                    .show();
            getActivity().finish();
        }
    }

    @Override
    public void setupContent() {}

    /**
     * Receives the result of a pick or capture from RxContentManager and turns each URI into a
     * selected file on the view model, with a snackbar for cancel, permission and general errors.
     */
    class ContentPickSubscriber extends RfeRxContentManagerSubscriber {

        /**
         * True only for the audio picker; it is passed to onFileSelected as the audio flag.
         */
        private final boolean audio;
        private AnalyticsHelper.UploadingContent uploadSource;

        public ContentPickSubscriber(boolean audio, AnalyticsHelper.UploadingContent source) {
            this.audio = audio;
            this.uploadSource = source;
        }

        @Override
        protected void onCancelled() {
            if (getBinding() != null) {
                Snackbar.make(getBinding().getRoot(), R.string.upload_content_selection_canceled, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onFileSizeExceeded() {
            showFileTooBig();
        }

        @Override
        protected void onOtherError(Throwable throwable) {
            Timber.e(throwable);
            if (getBinding() != null) {
                Snackbar.make(getBinding().getRoot(), R.string.upload_content_general_error, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onNoPermission() {
            if (getBinding() != null) {
                Snackbar.make(getBinding().getRoot(), R.string.upload_content_permissoin_denied, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onNext(Uri uri) {
            // Nothing is selected when there is no context or the path cannot be resolved. The
            // size is read from the parsed path, which has no "content" scheme, so getFileSize
            // uses the file's length.
            String path = FileUtils.getPath(getContext(), uri);
            if (getContext() != null && path != null) {
                File file = new File(path);
                UploadContentFragment.this.getViewModel().onFileSelected(Uri.parse(path), file.getName(), getFileSize(Uri.parse(path)), audio);
            }
        }
    }
}
