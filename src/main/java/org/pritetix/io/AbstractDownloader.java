/*
 * Runs an HTTP request through a shared client, rejects any reply other than 200 after consuming
 * its body, and passes the response stream, request URL and declared length to a subclass's handle
 * method along with a caller-supplied handler. The GET helpers build the request and delegate to
 * execute; the gzip variant adds gzip and keep-alive headers first. The stream is closed after
 * handle returns or throws.
 */
package org.pritetix.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.pritetix.io.DownloadHandler.HandlerException;
import org.pritetix.util.io.HttpUtil;

public abstract class AbstractDownloader<H extends DownloadHandler> {
	private static final String TAG = "AbstractDownloader";
	
	private static final boolean LOGD = false;

	private HttpClient mHttpClient;

	public AbstractDownloader(HttpClient httpClient) {
		mHttpClient = httpClient;
	}

	public void execute(HttpUriRequest request, H handler) throws IOException, HandlerException {
		HttpResponse response = mHttpClient.execute(request);
		// Consuming the entity on a non-200 reply releases the connection before the IOException
		// is thrown.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			throw new IOException();
		}

		InputStream is = HttpUtil.getResponseStream(response);
		if (is == null) {
			throw new HandlerException("Response stream is empty");
		}

		try {
			// HttpEntity reports a negative length when it is unknown, and subclasses receive that
			// value unchanged.
			handle(is, request.getURI().toURL().toString(), response.getEntity().getContentLength(), handler);
		} finally {
			is.close();
		}
	}

	public void executeGet(String url, H handler) throws IOException, HandlerException {
		HttpUriRequest request = new HttpGet(url);
		execute(request, handler);
	}

	protected abstract void handle(InputStream is, String url, long contentLength, H handler) throws IOException, HandlerException;


	public void executeGetGzip(String url, H handler) throws IOException, HandlerException {
		HttpUriRequest request = new HttpGet(url);
		HttpUtil.addGzipEncoding(request);
		HttpUtil.addKeepAlive(request, 30);

		execute(request, handler);
	}
}
