/*
 * Fills one LiveAudio.Info object with the url, title and description of the program elements in
 * the feed. Each element overwrites its field, so with several programs the last value of each
 * field wins. Tag names must match exactly, including case.
 */
package org.pritetix.io.feed;

import java.io.IOException;

import org.pritetix.app.LiveAudio;
import org.pritetix.common.Stoppable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handler of the live streams list feed
 */
public class LiveAudioHandler extends FeedHandler {

	private static final String ELEMENT_PROGRAM = "program",
			ELEMENT_PROGRAM_TITLE = "programTitle",
			ELEMENT_PROGRAM_DESCRIPTION = "programDescription";

	private static final String ATTR_URL = "url";

	private LiveAudio.Info info = new LiveAudio.Info();

	public LiveAudioHandler(Stoppable stoppable, String service, boolean rtl) {
		super(stoppable, service, rtl);
	}

	@Override
	protected void startElement(String tagname, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (tagname.equals(ELEMENT_PROGRAM)) {
			info.programUrl = parser.getAttributeValue(null, ATTR_URL);
		}
		else if (tagname.equals(ELEMENT_PROGRAM_TITLE)) {
			info.programTitle = parser.nextText();
		}
		else if (tagname.equals(ELEMENT_PROGRAM_DESCRIPTION)) {
			info.programDescription = parser.nextText();
		}
	}

	/**
	 * There is nothing to finish at end tags, since each value is stored as soon as its start tag
	 * is read.
	 */
	@Override
	protected void endElement(String tagName) {
	}

	public LiveAudio.Info getInfo() {
		return info;
	}
}
