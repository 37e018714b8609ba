/*
 * Helpers for files and content Uris: recursive delete, file copy, and turning a Uri into a
 * readable file path. getPath first takes the path a provider reports in its data column and
 * checks it can be read; failing that, copyToCache streams the content into the cache directory
 * under the item's display name. All copying runs through the one buffered copy loop.
 */
package org.pritetix.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Bytes moved per pass of the copy loop, 8 KiB.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * A missing file gives false. Directories are emptied first.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so a file skips the loop and goes straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; a child that stays makes the directory's own delete
                // fail, so the method returns false.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Overwrites the destination.
     */
    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        }
    }

    /**
     * Resolves a file or content Uri, including the documents of the storage, downloads and media
     * providers, to a file path. Content whose provider names no file is copied into the cache
     * directory, and that copy's path is returned. Null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries its path, returned without a readability check.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes, such as http, give null without a copy attempt.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The id has the form "volume:relative path"; a limit of 2 keeps any further
                // colons in the path, so "primary:DCIM/a.jpg" gives the external storage directory
                // plus "/DCIM/a.jpg".
                String[] split = documentId.split(":", 2);
                // Volumes other than primary, or an id without a colon, leave path null and end in
                // the cache copy.
                if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (documentId.startsWith("raw:")) {
                    // After the raw prefix the id is itself the file path.
                    path = documentId.substring("raw:".length());
                } else {
                    try {
                        // Otherwise the id must be a number appended to the public downloads Uri;
                        // a non-numeric id is logged and the cache copy is used.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                        path = queryDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        Timber.w(e, "Download document id %s is not a number", documentId);
                    }
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // The id has the form "type:row id"; "image:42" queries the image table for _id
                // 42.
                String[] split = documentId.split(":", 2);
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An unknown type leaves contentUri null and goes to the cache copy.
                if (contentUri != null && split.length == 2) {
                    path = queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            path = queryDataColumn(context, uri, null, null);
        }
        // A reported path may not be readable by this app, so it is checked before being returned.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // A query failure is logged and gives null, the same as an empty cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider leaves out the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Timber.w(e, "No data column for %s", uri);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // An earlier cache file with the same name is overwritten.
        File destination = new File(context.getCacheDir(), getDisplayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream means the provider offers nothing to read; no file is written then.
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(destination)) {
                copy(in, out);
            }
            return destination.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Timber.e(e, "Cannot copy %s", uri);
            return null;
        }
    }

    private static String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    // getName keeps only the part after the last separator, so "a/b.jpg" becomes
                    // "b.jpg" and the copy lands directly in the cache directory.
                    return new File(cursor.getString(index)).getName();
                }
            }
        } catch (RuntimeException e) {
            Timber.w(e, "No display name for %s", uri);
        }
        String lastSegment = uri.getLastPathSegment();
        // Falls back to the Uri's last path segment, and to "upload" when it has none.
        return lastSegment != null ? new File(lastSegment).getName() : "upload";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // read returns -1 only at end of stream; each pass writes exactly the bytes just read.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
