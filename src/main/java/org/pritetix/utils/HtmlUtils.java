/*
 * Converts an HTML string into a Spanned using legacy-mode parsing, which separates block elements
 * with blank lines.
 */
package org.pritetix.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public class HtmlUtils {

    /**
     * Null gives an empty text.
     */
    public static Spanned fromHtmlString(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
