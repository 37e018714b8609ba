/*
 * Encodes missing text values as the string "null" for the record format and rewrites image URLs
 * to ask for a given width. thumbnailUrl strips an "_s" before the extension and inserts only the
 * width, while detailUrl and maxUrl insert the width followed by "_s".
 */
package org.pritetix.provider;

public class MediaUtil {
    public static final String NULL = "null";
    public static final String SEPARATOR_ATTR = ";";

    public static final String SEPARATOR_AUTHOR = ", ";
    public static final String SEPARATOR_RECORDS = "\n";

    private static final int THUMBNAIL_WIDTH = 128;
    private static final int DETAIL_WIDTH = 400;
    private static final int MAX_WIDTH = 1240;

    /**
     * Expects a non-null value, and the NULL marker maps back to null. Together with encodeNull, a
     * blank string comes back as null: "  " becomes "null" and then null.
     */
    public static String resolveNull(String value) {
        return value.equals(NULL) ? null : value;
    }

    public static String encodeNull(String value) {
        return (value == null || value.trim().length() == 0) ? NULL : value;
    }

    private static String imageUrlWithSource(String url, int size) {
        // With size 400, "a.jpg" becomes "a_w400_s.jpg" and "a.jpgx" becomes "a.jpgx?w=400". A
        // ".jpgx" URL never ends with ".jpg", so it reaches its own branch, and other endings come
        // back unchanged.
        if (url.endsWith(".jpg")) {
            url = url.replace(".jpg", "_w" + size + "_s.jpg");
        } else if (url.endsWith(".png")) {
            url = url.replace(".png", "_w" + size + "_s.png");
        } else if (url.endsWith(".gif")) {
            url = url.replace(".gif", "_w" + size + "_s.gif");
        } else if (url.endsWith(".jpgx")) {
            url = url.replace(".jpgx", ".jpgx?w=" + size);
        }

        return url;
    }

    private static String imageUrlWithoutSource(String url, int size) {
        // Removes only the "_s" just before the extension: "p_s.jpg" with 128
        // becomes "p_w128.jpg".
        url = url.replaceAll("_s(?=\\.(jpg|png|gif|jpgx)$)", "");
        if (url.endsWith(".jpg")) {
            url = url.replace(".jpg", "_w" + size + ".jpg");
        } else if (url.endsWith(".png")) {
            url = url.replace(".png", "_w" + size + ".png");
        } else if (url.endsWith(".gif")) {
            url = url.replace(".gif", "_w" + size + ".gif");
        } else if (url.endsWith(".jpgx")) {
            url = url.replace(".jpgx", ".jpgx?w=" + size);
        }

        return url;
    }

    public static String thumbnailUrl(String url) {
        return imageUrlWithoutSource(url, THUMBNAIL_WIDTH);
    }

    public static String detailUrl(String url) {
        return imageUrlWithSource(url, DETAIL_WIDTH);
    }

    public static String maxUrl(String url) {
        return imageUrlWithSource(url, MAX_WIDTH);
    }

}
