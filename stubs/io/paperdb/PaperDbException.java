package io.paperdb;

/**
 * Stand-in for the unserved PaperDB key-value store: the error of a failed store operation.
 */
public class PaperDbException extends RuntimeException {

    public PaperDbException(String message) {
        super(message);
    }

    public PaperDbException(String message, Throwable cause) {
        super(message, cause);
    }
}
