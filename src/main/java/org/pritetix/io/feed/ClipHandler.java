/*
 * Turns each program element inside a feed item into a Contract.Clip with a start and end time.
 * startClip opens a clip from the program's attributes, and the title and description elements
 * fill fields. endClip appends the clip when a title is present, then clears all three fields for
 * the next program.
 */
package org.pritetix.io.feed;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;
import org.pritetix.provider.Contract;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handler for clips list parsing.
 */
public class ClipHandler extends FeedHandler {

	private static final String ELEMENT_PROGRAM = "program",
			ELEMENT_PROGRAM_TITLE = "programTitle",
			ELEMENT_PROGRAM_DESCRIPTION = "programDescription";

	private static final String PROGRAM_ID = "id",
			PROGRAM_URL = "url",
			PROGRAM_DATE = "date",
			PROGRAM_DURATION = "duration";

	private Contract.Clip mCurrentClip;

	private String mCurrentTitle,
			mCurrentDescription;

	/**
	 * Holds accepted clips in document order; getClips returns this list itself.
	 */
	private List<Contract.Clip> mClips = new ArrayList<Contract.Clip>();

	private DateFormat mDateFormat;

	public ClipHandler(Stoppable stoppable, String service, boolean rtl, DateFormat dateFormat) {
		super(stoppable, service, rtl);
		mDateFormat = dateFormat;
	}

	public List<Contract.Clip> getClips() {
		return mClips;
	}

	@Override
	protected void startElement(String tagname, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (tagname.equalsIgnoreCase(ELEMENT_PROGRAM)) {
			startClip(parser.getAttributeValue(null, PROGRAM_ID),
					parser.getAttributeValue(null, PROGRAM_DURATION),
					parser.getAttributeValue(null, PROGRAM_DATE),
					parser.getAttributeValue(null, PROGRAM_URL));
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_PROGRAM_TITLE)) {
			// nextText leaves the parser on the end tag, so these elements never reach endElement.
			mCurrentTitle = parser.nextText();
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_PROGRAM_DESCRIPTION)) {
			mCurrentDescription = parser.nextText();
		}
	}

	@Override
	protected void endElement(String tagname) {
		if (tagname.equalsIgnoreCase(ELEMENT_PROGRAM)) {
			endClip();
		}
	}

	/**
	 * The clip is built before validation and set back to null when the date or duration fails, so
	 * endClip sees no clip and adds nothing.
	 */
	private void startClip(String id, String duration, String dateStr, String url) {
		mCurrentClip = new Contract.Clip();
		mCurrentClip.rtl = mRtl;
		mCurrentClip.service = mServiceCode;
		mCurrentClip.clipId = id;
		mCurrentClip.url = url;
		mCurrentClip.file = FileManager.fileNameFromUrl(url);
		if (null == dateStr) {
			// A missing date drops the clip, as an unparseable one does.
			mCurrentClip = null;
			return;
		}
		try {
			int durationVal = Integer.parseInt(duration);
			// The date is the start time, and timeTo is that time plus duration seconds. For
			// example, a date of 10:00:00 with duration "90" gives a timeTo of 10:01:30.
			Date date = mDateFormat.parse(dateStr);
			mCurrentClip.timeFrom = date.getTime();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.SECOND, durationVal);
			mCurrentClip.timeTo = cal.getTimeInMillis();

		} catch (ParseException e) {
			mCurrentClip = null;
		} catch (NumberFormatException e) {
			// A missing or unparseable duration drops the whole clip as well.
			mCurrentClip = null;
		}
	}

	private void endClip() {
		// A title is required and the description is optional. Both are cleared at the end of
		// every program.
		if (null != mCurrentClip && null != mCurrentTitle) {
			mCurrentClip.title = mCurrentTitle;
			mCurrentClip.description = mCurrentDescription;
			mClips.add(mCurrentClip);
		}
		mCurrentClip = null;
		mCurrentTitle = null;
		mCurrentDescription = null;
	}
}
