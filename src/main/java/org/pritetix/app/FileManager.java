/*
 * Manages the app's media files in four subdirectories (image, video, audio, audio_records) of the
 * app-specific external files directory. The constructor fixes the directory paths and immediately
 * probes storage, which also creates any missing directories; canWrite and canRead repeat that
 * probe on every call. Content is selected by the CONTENT_ integer constants, which map each file
 * operation to one directory. saveFile streams an InputStream to disk in 1 KB chunks, reporting
 * progress and polling for cancellation through a Notifier, and removes the file if anything
 * fails.
 */
package org.pritetix.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

import org.pritetix.util.MD5Util;

public class FileManager {

    /**
     * Callback for saveFile: notifyProgress receives the running byte count, and cancelProcess is
     * polled after each chunk and once more at the end.
     */
    public interface Notifier {
        public void notifyProgress(long progress);

        public boolean cancelProcess();
    }

    /**
     * Never cancels and ignores progress, for callers that do not track a save.
     */
    public static final Notifier DUMMY_NOTIFIER = new Notifier() {

        @Override
        public void notifyProgress(long progress) {
            // Do nothing
        }

        @Override
        public boolean cancelProcess() {
            return false;
        }
    };

    /**
     * WRITE_BROKEN means storage is mounted writable but at least one media directory could not be
     * created.
     */
    public enum Status {
        WRITE, WRITE_BROKEN, READ, UNAVAILABLE
    }

    // CONTENT CONSTANTS

    public static final int CONTENT_IMAGE = 1;
    public static final int CONTENT_VIDEO = 2;
    public static final int CONTENT_AUDIO = 3;
    public static final int CONTENT_AUDIO_RECORD = 4;

    // LOG

    private static final String TAG = "FileManager";
    private static final boolean LOGD = false;

    /**
     * Derives the local file name from a URL with MD5Util.digest.
     */
    public static final String fileNameFromUrl(final String filename) {
        return MD5Util.digest(filename);
    }

    // FIELDS
    private App mApp;

    /**
     * Absolute paths built once in the constructor; every file operation resolves names against
     * them.
     */
    private final String DIR_IMAGE;
    private final String DIR_VIDEO;
    private final String DIR_AUDIO;
    private final String DIR_AUDIO_RECORDS;

    public String getImagesDir() {
        return DIR_IMAGE;
    }

    public FileManager(App app) {
        mApp = app;
        File internalStorageDir = mApp.getExternalFilesDir(null);
        DIR_IMAGE = internalStorageDir.getPath() + File.separator + "image";
        DIR_VIDEO = internalStorageDir.getPath() + File.separator + "video";
        DIR_AUDIO = internalStorageDir.getPath() + File.separator + "audio";
        DIR_AUDIO_RECORDS = internalStorageDir.getPath() + File.separator + "audio_records";

        // Result ignored; the call is made for its side effect of creating the media directories
        // when storage is writable.
        getSDCardStatus();

    }

    public boolean canWrite() {
        return getSDCardStatus() == Status.WRITE;
    }

    public boolean canRead() {
        final Status sdCardStatus = getSDCardStatus();
        // WRITE_BROKEN counts as neither writable nor readable.
        return sdCardStatus == Status.WRITE || sdCardStatus == Status.READ;
    }

    public String imagePath(String url) {
        File file = new File(DIR_IMAGE, url);
        // Returns null when no file with that name exists, so callers can tell a stored file from
        // a missing one.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public String audioRecordPath(String recordName) {
        // Record names are stored with a .3gp extension appended here, so pass the bare name.
        File file = new File(DIR_AUDIO_RECORDS, recordName + ".3gp");
        return file.exists() ? file.getAbsolutePath() : null;
    }
    
    public String audioPath(String url){
    	File file = new File(DIR_AUDIO, url);
        return file.exists() ? file.getAbsolutePath() : null;
    }
    
    public String videoPath(String url){
    	File file = new File(DIR_VIDEO, url);
        return file.exists() ? file.getAbsolutePath() : null;
    }
    public String getAudioRecordDir() {
        return DIR_AUDIO_RECORDS;
    }

    private Status getSDCardStatus() {
        Status status;
        String ext_storage_state = Environment.getExternalStorageState();

        // Check if able to write in the external storage
        if (Environment.MEDIA_MOUNTED.equals(ext_storage_state)) {
            status = Status.WRITE;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(ext_storage_state)) {
            status = Status.READ;
        } else {
            status = Status.UNAVAILABLE;
        }

        // Check if directories already exist. Make new if necessary
        if (status == Status.WRITE) {
            // Short-circuit evaluation stops at the first directory that cannot be created, so
            // later directories are not attempted on that call.
            if (!checkDir(DIR_IMAGE) || !checkDir(DIR_AUDIO) || !checkDir(DIR_VIDEO)
                    || !checkDir(DIR_AUDIO_RECORDS)) {
                status = Status.WRITE_BROKEN;
            }
        }
        return status;
    }

    private static boolean checkDir(String dir) {
        File dirF = new File(dir);
        // An existing path counts as usable even if it is a regular file rather than a directory.
        if (!dirF.exists()) {
            return dirF.mkdirs();
        }

        return true;
    }

    public Bitmap getImage(String file) {
        String path = new File(DIR_IMAGE, file).getPath();
        // BitmapFactory.decodeFile returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public boolean fileExists(int content, String file) {
        switch (content) {
            case CONTENT_IMAGE:
                return new File(DIR_IMAGE, file).exists();
            case CONTENT_AUDIO:
                return new File(DIR_AUDIO, file).exists();
            case CONTENT_VIDEO:
                return new File(DIR_VIDEO, file).exists();
            case CONTENT_AUDIO_RECORD:
                return new File(DIR_AUDIO_RECORDS, file).exists();
            default:
                // Any value other than the four CONTENT_ constants is rejected with an unchecked
                // exception; saveFile and deleteFile do the same.
                throw new RuntimeException("Unsuported content");
        }
    }

    /**
     * Always overwrites an existing file; the input stream is not closed here and stays the
     * caller's to close.
     */
    public boolean saveFile(int content, String fileName, InputStream in, Notifier notifier) {
        switch (content) {
            case CONTENT_IMAGE:
                return saveFile(DIR_IMAGE, fileName, in, true, notifier);
            case CONTENT_AUDIO:
                return saveFile(DIR_AUDIO, fileName, in, true, notifier);
            case CONTENT_VIDEO:
                return saveFile(DIR_VIDEO, fileName, in, true, notifier);
            case CONTENT_AUDIO_RECORD:
                return saveFile(DIR_AUDIO_RECORDS, fileName, in, true, notifier);
            default:
                throw new RuntimeException("Unsuported content");
        }
    }

    public boolean deleteFile(int content, String fileName) {
        switch (content) {
            case CONTENT_IMAGE:
                return new File(DIR_IMAGE, fileName).delete();
            case CONTENT_AUDIO:
                return new File(DIR_AUDIO, fileName).delete();
            case CONTENT_VIDEO:
                return new File(DIR_VIDEO, fileName).delete();
            case CONTENT_AUDIO_RECORD:
                return new File(DIR_AUDIO_RECORDS, fileName).delete();
            default:
                throw new RuntimeException("Unsuported content");
        }
    }

    private boolean saveFile(String dirPath, String fileName, InputStream in, boolean overwrite,
            Notifier notifier) {

        File file = new File(dirPath, fileName);

        // An existing file is deleted before writing; if that delete fails the save reports
        // failure without reading the stream.
        if (file.exists()) {
            if (!overwrite) {
                return true;
            }
            if (!file.delete()) {
                return false;
            }
        }

        boolean success = true;

        OutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            long progress = 0;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
                // Progress is cumulative: a 2500-byte stream read in full buffers reports 1024,
                // 2048, then 2500.
                progress += len;

                // Cancellation is checked before reporting, so the chunk that triggers it is
                // written but not reported.
                if (notifier.cancelProcess()) {
                    break;
                }

                notifier.notifyProgress(progress);
            }
            // Polled again after the loop, so a cancel that broke the loop or arrived after the
            // last chunk marks the save as failed and leads to deletion.
            if (notifier.cancelProcess()) {
                success = false;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not saved", e);
            success = false;
        } catch (IOException e) {
            Log.e(TAG, "Saving to sdcard failed", e);
            success = false;
        } catch (Exception e) {
            Log.e(TAG, "Fatal exception during save", e);
            success = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Closing output stream failed", e);
                }
            }
        }

        // A failed or cancelled save removes the partial file so later existence checks do not see
        // a truncated download.
        if (!success) {
            file.delete();
        }

        return success;
    }

    /**
     * fileNames is the keep list: every entry in the content's directory whose name is not in it
     * is deleted. Example: with files a, b and c and fileNames {a}, b and c are removed.
     */
    public void deleteOldFiles(int content, final Collection<String> fileNames) {

        String dirName = null;
        switch (content) {
            case CONTENT_IMAGE:
                dirName = DIR_IMAGE;
                break;
            case CONTENT_VIDEO:
                dirName = DIR_VIDEO;
                break;
            case CONTENT_AUDIO:
                dirName = DIR_AUDIO;
                break;
            default:
                break;
        }

        FilenameFilter filter = new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return !fileNames.contains(name);
            }
        };

        File dir = new File(dirName);

        File[] files = dir.listFiles(filter);
        // listFiles returns null when the directory does not exist or cannot be read, in which
        // case nothing is deleted.
        if (files == null) {
            return;
        }

        int deleted = 0;
        for (File file : files) {
            file.delete();
            deleted++;
        }

    }
}
