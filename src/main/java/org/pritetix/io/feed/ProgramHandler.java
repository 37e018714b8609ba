/*
 * Builds a list of Contract.Program records from a pull-parsed schedule feed, keeping only
 * programs that start inside a given time window. startElement opens a record for each program
 * element and captures the title and description texts. endElement finalises the record in
 * endProgram, which adds it only when a title was seen. A record with a missing or bad date or
 * duration, or a start outside the window, is discarded already at the start tag.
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

public class ProgramHandler extends FeedHandler {
    private static final String ELEMENT_PROGRAM = "program";
    private static final String PROGRAM_ID = "id";
    private static final String PROGRAM_DATE = "date";
    private static final String PROGRAM_DURATION = "duration";
    private static final String PROGRAM_URL = "url";

    private static final String ELEMENT_PROGRAM_TITLE = "programTitle";
    private static final String ELEMENT_PROGRAM_DESCRIPTION = "programDescription";
    
    private Contract.Program mCurrentProgram;
    private String mCurrentTitle;
    private String mCurrentDescription;
    
    private List<Contract.Program> mPrograms = new ArrayList<Contract.Program>();
    
    private DateFormat mDateFormat;
    /**
     * Window bounds in epoch milliseconds, compared against the parsed start time. mDateFrom is
     * inclusive and mDateTo exclusive.
     */
    private long mDateFrom;
    private long mDateTo;
    
    public ProgramHandler(Stoppable stoppable, String service, boolean rtl, DateFormat dateFormat, long dateFrom, long dateTo) {
        super(stoppable, service, rtl);
        
        this.mDateFormat = dateFormat;
        this.mDateFrom = dateFrom;
        this.mDateTo = dateTo;
    }
    
    public List<Contract.Program> getPrograms() {
        return mPrograms;
    }
    
    @Override
    protected void startElement(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
        if(name.equalsIgnoreCase(ELEMENT_PROGRAM)) {
            startProgram(parser.getAttributeValue(null, PROGRAM_ID), 
                parser.getAttributeValue(null, PROGRAM_DURATION),
                parser.getAttributeValue(null, PROGRAM_DATE),
                parser.getAttributeValue(null, PROGRAM_URL));
        } else if(name.equalsIgnoreCase(ELEMENT_PROGRAM_TITLE)) {
            // Title and description are held in fields rather than on the record, so they are
            // captured even when startProgram dropped the program. endProgram resets them either
            // way.
            mCurrentTitle = parser.nextText();
        } else if(name.equalsIgnoreCase(ELEMENT_PROGRAM_DESCRIPTION)) {
            mCurrentDescription = parser.nextText();
        }
    }

    @Override
    protected void endElement(String name) {
        if(name.equalsIgnoreCase(ELEMENT_PROGRAM)) {
            endProgram();
        }
    }
    
    private void startProgram(String programId, String durationStr, String date, String url) {
        mCurrentProgram = new Contract.Program();
        mCurrentProgram.rtl = mRtl;
        mCurrentProgram.service = mServiceCode;
        mCurrentProgram.programId = programId;
        mCurrentProgram.url = url;
        if(url != null) {
            mCurrentProgram.file = FileManager.fileNameFromUrl(url);
        }
        if(date == null) {
            // A missing date drops the program, as an unparseable one does.
            mCurrentProgram = null;
            return;
        }
        
        try {
            // parseInt throws NumberFormatException for a null or non-numeric duration, which is
            // handled below.
            int duration = Integer.parseInt(durationStr);
            
            Date d = mDateFormat.parse(date);

            // programs outside [mDateFrom, mDateTo) are dropped
            if(mDateFrom <= d.getTime() && d.getTime() < mDateTo) {
                mCurrentProgram.timeFrom = d.getTime();
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                // The duration is counted in seconds. A start of 20:00 with a duration of 1800
                // gives a timeTo of 20:30.
                cal.add(Calendar.SECOND, duration);
                mCurrentProgram.timeTo = cal.getTimeInMillis();
            } else {
                mCurrentProgram = null;
            }
        } catch (ParseException ex) {
            mCurrentProgram = null;
        } catch (NumberFormatException ex) {
            // A missing or unparseable duration drops the program as well.
            mCurrentProgram = null;
        }
    }
    
    

    /**
     * A program with no title is not added. The held title and description are reset at the end of
     * every program.
     */
    private void endProgram() {
        if(mCurrentProgram != null && mCurrentTitle != null) {
            mCurrentProgram.title = mCurrentTitle;
            mCurrentProgram.description = mCurrentDescription;
            mPrograms.add(mCurrentProgram);
        }
        mCurrentProgram = null;
        mCurrentTitle = null;
        mCurrentDescription = null;
    }
}
