package org.pritetix.utils.contentmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.io.IOException;

/**
 * Picks or captures a photo, video or audio file through the system's apps and emits its Uri
 * once. A picked item comes as the content Uri the picker gives; a captured one as the file Uri
 * of a temp file in the cache dir, which the camera writes through this app's FileProvider
 * (authority: package name + ".fileprovider"). Leaving the other app without a result ends in
 * CancelledException; a refused start in NoPermissionException.
 */
public class RxContentManager {

    public enum Content {
        IMAGE, VIDEO, AUDIO
    }

    public static class CancelledException extends RuntimeException {
        public CancelledException() {
            super("Selection was cancelled");
        }
    }

    public static class NoPermissionException extends RuntimeException {
        public NoPermissionException(Throwable cause) {
            super("Permission to open the content app was denied", cause);
        }
    }

    private static final String FRAGMENT_TAG = "RxContentManager";

    private final FragmentActivity activity;

    public RxContentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Uri> pickAudio() {
        return pick(Content.AUDIO);
    }

    public Observable<Uri> pickPhoto() {
        return pick(Content.IMAGE);
    }

    public Observable<Uri> pickVideo() {
        return pick(Content.VIDEO);
    }

    public Observable<Uri> takePhoto() {
        return take(Content.IMAGE);
    }

    public Observable<Uri> takeVideo() {
        return take(Content.VIDEO);
    }

    private Observable<Uri> pick(Content type) {
        return Observable.defer(() -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(getMimeType(type))
                    .addCategory(Intent.CATEGORY_OPENABLE);
            return startForResult(intent).map(data -> {
                Uri uri = data.getData();
                if (uri == null) {
                    throw new CancelledException();
                }
                return uri;
            });
        });
    }

    /**
     * Cameras that ignore the output file and return their own Uri are served too.
     */
    private Observable<Uri> take(Content type) {
        return Observable.defer(() -> {
            File file = ContentFileUtils.createTempMediaFile(type, activity);
            if (file == null) {
                return Observable.error(new IOException("No temp file for the capture"));
            }
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(type == Content.VIDEO ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return startForResult(intent).map(data -> {
                if (file.length() > 0) {
                    return Uri.fromFile(file);
                }
                if (data.getData() != null) {
                    return data.getData();
                }
                throw new CancelledException();
            });
        });
    }

    private static String getMimeType(Content type) {
        switch (type) {
            case AUDIO:
                return "audio/*";
            case VIDEO:
                return "video/*";
            default:
                return "image/*";
        }
    }

    /**
     * Emits the result intent, or an empty one when the other app returned none.
     */
    private Observable<Intent> startForResult(Intent intent) {
        return Observable.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.request = intent;
            fragment.emitter = emitter;
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitNow();
        });
    }

    /**
     * Headless fragment that starts the request and receives its result. It is kept across
     * configuration changes so the result still reaches the emitter.
     */
    public static class ResultFragment extends Fragment {

        private static final int REQUEST_CODE = 4242;

        private Intent request;
        private ObservableEmitter<Intent> emitter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState != null || request == null) {
                return;
            }
            try {
                startActivityForResult(request, REQUEST_CODE);
            } catch (SecurityException e) {
                finish(null, new NoPermissionException(e));
            } catch (RuntimeException e) {
                finish(null, e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                finish(data != null ? data : new Intent(), null);
            } else {
                finish(null, new CancelledException());
            }
        }

        private void finish(Intent result, Throwable error) {
            if (emitter != null) {
                if (error != null) {
                    emitter.onError(error);
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
                emitter = null;
            }
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
