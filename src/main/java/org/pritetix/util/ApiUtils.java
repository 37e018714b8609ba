package org.pritetix.util;

/**
 * Utility for encoding/decoding data from API
 */
public class ApiUtils {
    public static final String NULL = "null";
    public static final String SEPARATOR_RECORDS = "\n";
    public static final String SEPARATOR_ATTR = ";";
    public static final String SEPARATOR_AUTHOR = ", ";

    /**
     * Resolve preliminary {@value #NULL} strings to {@code null} values.
     */
    public static String resolveNull(String preliminary) {
        // This throws on null input. Only the exact lowercase literal maps to null.
        if (preliminary.equals(NULL)) {
            return null;
        } else {
            return preliminary;
        }
    }

    public static String encodeNull(String finalValue) {
        // Blank or whitespace-only values are encoded as the literal too, so they read back as
        // null rather than as the original text.
        if (finalValue == null || finalValue.trim().length() == 0) {
            return NULL;
        } else {
            return finalValue;
        }
    }
}
