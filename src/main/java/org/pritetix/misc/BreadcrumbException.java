package org.pritetix.misc;

/**
 * Carries only its stack trace: CompositeErrorTransformer creates it where an Rx chain is
 * assembled and adds it to the chain's errors, so a failure shows where its chain was built.
 */
public class BreadcrumbException extends Exception {

    public BreadcrumbException() {
        super("Chain assembled here");
    }
}
