/*
 * Downloads a stylesheet and collects its text in a CSSHandler, which the caller reads through
 * getCss once the download finishes. The handler reads line by line and checks its processor's
 * stop flag after each line.
 */
package org.pritetix.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler.HandlerException;

public class CSSDownloader extends AbstractDownloader<CSSDownloader.CSSHandler>{
	public CSSDownloader(HttpClient httpClient) {
		super(httpClient);
	}

	@Override
	protected void handle(InputStream is, String url, long contentLength, CSSHandler handler) throws IOException, HandlerException {
		handler.handle(is);
	}

	public static class CSSHandler extends DownloadHandler {
		private String mCss = "";
		public CSSHandler(Stoppable processor) {
			super(processor);
		}

		void handle(InputStream is) throws IOException {
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			// readLine strips line breaks, so the lines are joined directly; mCss stays empty
			// until one full read completes.
			while ((line = r.readLine()) != null) {
				total.append(line);
				// A stopped download keeps the previous result
				if (isStopped()) {
					return;
				}
			}
			mCss = total.toString();
		}

		public String getCss() {
			return mCss;
		}
	}
}
