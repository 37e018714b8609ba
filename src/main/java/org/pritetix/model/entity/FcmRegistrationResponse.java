package org.pritetix.model.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of the XML API to a push (un)registration. The status is optional, so getStatus returns
 * null when the response omits it.
 */
@Root(name = "response")
public class FcmRegistrationResponse {

    public enum Status {Success, Error}

    @Element(name = "status", required = false)
    Status status;

    public Status getStatus() {
        return status;
    }
}
