package org.pritetix.misc;

import java.text.DateFormat;
import java.util.Date;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads and writes the dates of the XML API in the given format. DateFormat is not thread safe,
 * so each call holds the format's lock.
 */
public class DateFormatTransform implements Transform<Date> {

    private final DateFormat dateFormat;

    public DateFormatTransform(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Date read(String value) throws Exception {
        synchronized (dateFormat) {
            return dateFormat.parse(value);
        }
    }

    @Override
    public String write(Date value) throws Exception {
        synchronized (dateFormat) {
            return dateFormat.format(value);
        }
    }
}
