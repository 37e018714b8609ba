package org.pritetix.utils;

public class StringUtils {

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }
}
