/*
 * Downloads a URL into a file and emits progress percentages as an RxJava Observable. Each
 * subscription builds its own OkHttp client, adding the application's proxy when the network is up
 * and ProxyUtils asks for it. The call runs synchronously through the Firebase Performance
 * wrapper, and the body is streamed into a temporary file beside the destination. The temp file is
 * copied to the destination only after the whole body is read, so a failure while reading never
 * reaches the destination. The temp file is deleted in the finally block whenever it was created.
 */
package org.pritetix.repository;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.pritetix.RfeApplication;
import org.pritetix.utils.AppContextHolder;
import org.pritetix.utils.ConnectivityChecker;
import org.pritetix.utils.FileUtils;
import org.pritetix.utils.proxy.ProxyUtils;

public class FileDownloader {

    /**
     * The work runs on the subscribing thread, because execute blocks until the response arrives.
     */
    public static Observable<Integer> downloadFile(String downloadUrl, File destinationFile) {
        return Observable.create(emitter -> {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File tempOutputFile = null;
            Response response = null;

            try {
                OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                if (ConnectivityChecker.isNetworkAvailable(AppContextHolder.getContext()) && ProxyUtils.shouldUseProxy()) {
                    httpClientBuilder.proxy(RfeApplication.getInstance().getProxyManager().getProxy());
                }
                Request request = new Request.Builder().url(downloadUrl).build();
                response = FirebasePerfOkHttpClient.execute(httpClientBuilder.build().newCall(request));

                // The temp file sits in the destination's directory and uses the destination name
                // as its prefix. deleteOnExit covers a process exit before the finally block runs.
                tempOutputFile = File.createTempFile(destinationFile.getName(), ".tmp", destinationFile.getParentFile());
                tempOutputFile.deleteOnExit();

                if (response.isSuccessful()) {
                    inputStream = response.body().byteStream();

                    // contentLength is -1 when the server sends no length, and then only the
                    // initial 0 is emitted.
                    long totalLength = response.body().contentLength();
                    outputStream = new FileOutputStream(tempOutputFile);
                    byte[] buff = new byte[1024];
                    emitter.onNext(0);
                    long totalRead = 0;
                    int lastValue = 0;
                    int len;

                    while ((len = inputStream.read(buff)) != -1) {
                        totalRead += len;
                        //progress in percent, only when the length is known
                        if (totalLength > 0) {
                            // Multiplying before dividing keeps whole percents: 1024 of 2048 bytes
                            // gives 50. A value is emitted only when it changes, so at most 101
                            // values appear, counting the first 0.
                            int progress = (int) ((totalRead * 100) / totalLength);
                            if (lastValue != progress) {
                                lastValue = progress;
                                emitter.onNext(progress);
                            }
                        }
                        outputStream.write(buff, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                    // The data is copied, not renamed, into place; the finally block then removes
                    // the temp file.
                    FileUtils.copyFile(tempOutputFile, destinationFile);
                } else {
                    // isSuccessful covers only codes 200 to 299. Any other status becomes an
                    // IOException, which the catch below turns into onError.
                    throw new IOException("Unexpected response code " + response.code());
                }

            } catch (IOException e) {
                emitter.onError(e);
            } finally {

                // Streams are closed here as well, for paths where the try block never reached its
                // own close calls.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        emitter.onError(e);
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        emitter.onError(e);
                    }
                }

                // Closing the response releases its connection in every outcome.
                if (response != null) {
                    response.close();
                }

                if (tempOutputFile != null) {
                    tempOutputFile.delete();
                }
            }
            emitter.onComplete();
        });
    }

}
