/*
 * Maps an XML response element with optional debuginfo, description and status children through
 * Simple XML annotations; a missing child leaves its field null.
 */
package org.pritetix.model.entity.upload;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "response")
public class UploadResponse {

    public enum Status {OK, ERROR}

    @Element(name = "debuginfo", required = false)
    String debuginfo;

    @Element(name = "description", required = false)
    String description;

    /**
     * The status text must match OK or ERROR to convert into the enum.
     */
    @Element(name = "status", required = false)
    Status status;

    public String getDebuginfo() {
        return debuginfo;
    }

    public String getDescription() {
        return description;
    }

    public Status getStatus() {
        return status;
    }
}
