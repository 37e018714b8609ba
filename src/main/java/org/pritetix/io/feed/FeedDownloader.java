/*
 * Feeds an HTTP response body into an XML pull parser and hands that parser to the feed handler,
 * which reads it. Parser errors are rethrown as a handler exception.
 */
package org.pritetix.io.feed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.pritetix.io.AbstractDownloader;
import org.pritetix.io.DownloadHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloader which is specific to the feeds
 * Used as a filter to properly initialize the parser first.
 */
public class FeedDownloader<H extends FeedHandler> extends AbstractDownloader<H> {

	public FeedDownloader(HttpClient httpClient) {
		super(httpClient);
	}

	@Override
	protected void handle(InputStream is, String url, long contentLength, H handler) throws DownloadHandler.HandlerException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		try {
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(is, null);
			handler.parse(parser);
		} catch (XmlPullParserException e) {
			throw new DownloadHandler.HandlerException("Parse error", e);
		}
	}
}
