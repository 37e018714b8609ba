/*
 * Uploads a file together with the sender's name and descriptions as a multipart request, and
 * reports progress while the file body is written. uploadFile builds the parts and wraps the file
 * in ProgressRequestBody. It turns any response whose status is not OK into an error carrying the
 * response's description. ProgressRequestBody streams the file in 8192-byte chunks and posts each
 * change of whole-number percentage to the listener on the main thread.
 */
package org.pritetix.repository;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.pritetix.api.RfeApiFactory;
import org.pritetix.model.entity.upload.UploadResponse;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.contentmanager.ContentFileUtils;

public class UploadHelper
{
    public static Observable<UploadResponse> uploadFile(ProgressListener progressListener,
                                                                   Uri uri,
                                                                   String fullName,
                                                                   String collaboratorDescription,
                                                                   String additionalDescription,
                                                                   String contactInformation)
    {
        File file;
        // With no uri, a new timestamped temporary file from ContentFileUtils is uploaded instead.
        if(uri != null)
        {
            file = new File(uri.getPath());
        }
        else
        {
            file = ContentFileUtils.createTimestampedTempFile(AppContextHolder.getContext());
        }
        ProgressRequestBody requestFile = new ProgressRequestBody(file, progressListener);
        
        // The form field is named file, and the file's name is sent as the part's filename, or an
        // empty one when file is null.
        MultipartBody.Part fileUpload = MultipartBody.Part.createFormData("file", file != null ? file.getName() : "", requestFile);
        
        // Contact details, when given, are appended to the collaborator description on a new line
        // instead of being sent as a part of their own.
        if (!TextUtils.isEmpty(contactInformation))
        {
            collaboratorDescription += "\nEmail/Phone number: " + contactInformation;
        }
        
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), fullName);
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), collaboratorDescription);
        // Only the comment part may be left null; the name and description parts are always built.
        RequestBody comment = additionalDescription == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), additionalDescription);
        
        return RfeApiFactory.getXmlRestApi()
                            .upload(name, description, comment, fileUpload)
                            .flatMap(response -> response.getStatus() == UploadResponse.Status.OK ?
                                    Observable.just(response) :
                                    Observable.error(new Exception(response.getDescription())));
    }
    
    
    /**
     * Called on the main thread with the whole-number percentage of the file already written.
     */
    public interface ProgressListener
    {
        void onProgress(int progress);
    }
    
    private static class ProgressRequestBody extends RequestBody
    {
        private File file;
        private ProgressListener listener;
        /**
         * Starts at -1 so that the first chunk always reports 0 percent. The value is kept across
         * calls to writeTo.
         */
        private int lastPercent = -1;
        
        ProgressRequestBody(File file, ProgressListener listener)
        {
            this.file = file;
            this.listener = listener;
        }
        
        @Override
        public long contentLength() throws IOException
        {
            return file.length();
        }
        
        @Override
        public MediaType contentType()
        {
            return MediaType.parse("multipart/form-data");
        }
        
        @Override
        public void writeTo(BufferedSink sink) throws IOException
        {
            long fileLength = file.length();
            byte[] buffer = new byte[8192];
            FileInputStream in = new FileInputStream(file);
            long uploaded = 0;
            // Progress is posted to the main looper, so the listener runs on the main thread
            // rather than on the thread writing the request body.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            
            try
            {
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    // The percentage is taken before the current chunk is counted, and it is
                    // truncated. For a 20000-byte file the chunks report 0, then 40
                    // (8192*100/20000 = 40.96), then 81. An empty file reads -1 at once, so the
                    // division by a zero length is never reached.
                    int currentPercent = ((int) (uploaded * 100 / fileLength));
                    if (currentPercent != lastPercent)
                    {
                        lastPercent = currentPercent;
                        // currentPercent is a new local on each pass, so the posted lambda keeps
                        // this chunk's value.
                        mainHandler.post(() -> notifyProgress(currentPercent));
                    }
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The stack trace is printed and the same exception is rethrown, so the request
                // still fails.
                throw e;
            }
            finally
            {
                // Closes the file whether the copy finished or failed.
                in.close();
            }
        }
        
        private void notifyProgress(int progress)
        {
            listener.onProgress(progress);
        }
    }
}
