/*
 * Scans a downloaded text body line by line and keeps the first line containing "http", cut to
 * start at that substring, as the URL returned by getUrl. The handler uses a dummy Stoppable, so
 * the scan is not interrupted by a stop.
 */
package org.pritetix.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler.HandlerException;

public class LiveUrlDownloader extends AbstractDownloader<LiveUrlDownloader.LiveUrlHandler> {
	public LiveUrlDownloader(HttpClient httpClient) {
		super(httpClient);
	}

	@Override
	protected void handle(InputStream is, String url, long contentLength, LiveUrlHandler handler) throws IOException, HandlerException {
		handler.handle(is);
	}

	public static class LiveUrlHandler extends DownloadHandler {
		private String url;

		public LiveUrlHandler() {
			super(Stoppable.DUMMY);
		}

		public void handle(InputStream is) throws IOException {
			BufferedInputStream bis = new BufferedInputStream(is);
			InputStreamReader ir = new InputStreamReader(bis);
			BufferedReader br = new BufferedReader(ir);

			String line = "";

			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.indexOf("http") >= 0) {
					url = line.substring(line.indexOf("http"));
					break;
				}
			}
		}

		public String getUrl() {
			return url;
		}
	}
}
