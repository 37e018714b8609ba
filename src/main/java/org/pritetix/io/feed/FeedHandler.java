/*
 * Walks an RSS document event by event and passes each start and end tag found inside rss, channel
 * and item to the subclass's startElement and endElement. The three nesting flags are fields that
 * the loop sets on the rss, channel and item tags and clears on their end tags. Tags outside that
 * nesting are skipped. XML errors from parse come out as HandlerException.
 */
package org.pritetix.io.feed;

import java.io.IOException;

import org.pritetix.common.Stoppable;
import org.pritetix.io.DownloadHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parent abstract class for all response handlers that deals with the XML response
 */
public abstract class FeedHandler extends DownloadHandler {
	private static final String ELEMENT_RSS = "rss",
			ELEMENT_CHANNEL = "channel",
			ELEMENT_ITEM = "item";

	// internal states of parser
	private boolean inRss = false,
			inChannel = false,
			inItem = false;
	/**
	 * Service code and direction flag that subclasses copy into their records.
	 */
	protected String mServiceCode;
	protected boolean mRtl = false;

	public FeedHandler(Stoppable stoppable, String service, boolean rtl) {
		super(stoppable);
		mServiceCode = service;
		mRtl = rtl;
	}

	public void parse(XmlPullParser parser) throws HandlerException, IOException {
		try {
			parseInternal(parser);
		} catch (HandlerException e) {
			throw e;
		} catch (XmlPullParserException e) {
			throw new HandlerException("Problem parsing XML response", e);
		}
	}

	public void parseInternal(XmlPullParser parser) throws XmlPullParserException, IOException {
		String tagname;

		// The loop ends at the document end, or as soon as isStopped reports true, leaving the
		// rest of the stream unread.
		for (int eventType = parser.next(); !isStopped() && eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					// start element
					tagname = parser.getName();
					if (tagname.equalsIgnoreCase(ELEMENT_RSS)) {
						inRss = true;
					}
					else if (tagname.equalsIgnoreCase(ELEMENT_CHANNEL)) {
						if (inRss) {
							inChannel = true;
						}
						else {
							throw new HandlerException("wrong format");
						}
					}
					else if (tagname.equalsIgnoreCase(ELEMENT_ITEM)) {
						// An item needs rss or channel to be open; otherwise parsing stops with a
						// format error.
						if (inRss || inChannel) {
							inItem = true;
						}
						else {
							throw new HandlerException("wrong format");
						}
					}
					else if (inRss && inChannel && inItem) {
						startElement(tagname, parser);
					}
					break;
				case XmlPullParser.END_TAG:
					// end element
					tagname = parser.getName();
					if (tagname.equalsIgnoreCase(ELEMENT_RSS)) {
						inRss = false;
					}
					else if (tagname.equalsIgnoreCase(ELEMENT_CHANNEL)) {
						inChannel = false;
					}
					else if (tagname.equalsIgnoreCase(ELEMENT_ITEM)) {
						inItem = false;
					}
					else if (inRss && inChannel && inItem) {
						endElement(tagname);
					}
					break;
			}
		}
	}

	/**
	 * Reads an attribute with no namespace and returns null when it is absent.
	 */
	protected static String getAttrValue(XmlPullParser parser, String attrName) {
	    return parser.getAttributeValue(null, attrName);
	}

	/**
	 * Should be overridden to listen for a new start element event within the source.
	 *
	 * @throws IOException
	 */
	protected abstract void startElement(String tagName, XmlPullParser parser)
			throws XmlPullParserException, IOException;

	/**
	 * Should be overridden to listen for an element end event within the source.
	 */
	protected abstract void endElement(String tagName);

}
