/*
 * Builds a complete HTML page for a web view from a Contract.Article: a style block, then title,
 * authors, date, lead image with caption, and the content. Sizes are scaled from display pixels to
 * CSS pixels by density. The favorite and normal variants differ only in the img src.
 */
package org.pritetix.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;

import org.pritetix.provider.Contract;

public class HtmlUtil {
    private static final boolean LOGD = false;
    private static final String TAG = "HtmlUtil";

    public static final String HTML_MIME_TYPE = "text/html";
    public static final String HTML_ENCODING = "UTF-8";

    /**
     * @return HTML for a favorite article, using its locally stored original image.
     * @see #toHtml(boolean, Contract.Article, String, DateFormat, float, int, int, String)
     */
    public static String toFavoriteHtml(Contract.Article article, String css, DateFormat dateFormat, float density,
            int displayHeight, int displayWidth, String typefaceUrl) {
        return toHtml(true, article, css, dateFormat, density, displayHeight, displayWidth, typefaceUrl);
    }

    /**
     * @return HTML for an article, using its remote image.
     * @see #toHtml(boolean, Contract.Article, String, DateFormat, float, int, int, String)
     */
    public static String toHtml(Contract.Article article, String css, DateFormat dateFormat, float density, int displayHeight,
            int displayWidth, String typefaceUrl) {
        return toHtml(false, article, css, dateFormat, density, displayHeight, displayWidth, typefaceUrl);
    }

    /**
     * @return Final HTML to be loaded into a web-view.
     */
    private static String toHtml(boolean isFavorite, Contract.Article article, String css, DateFormat dateFormat, float density,
            int displayHeight, int displayWidth, String typefaceUrl) {
        // The integer math runs before the division by density. For a 1080x1920 display at density
        // 3.0: 1080*95/100 = 1026, and 1026/3.0 gives 342. articleMaxWidth is also 342, and
        // titleMaxWidth is 342*85/100 = 290.
        int maxSize = (int) (Math.min(displayHeight, displayWidth) * 95 / 100 / density);
        int articleMaxWidth = (int) (displayWidth * 95 / 100 / density);
        int titleMaxWidth = articleMaxWidth * 85 / 100;

        StringBuilder p = new StringBuilder();
        p.append("<!DOCTYPE html>").append("\n"); //$NON-NLS-1$
        p.append("<html><head><meta charset=\"utf-8\"><title></title>\n"); //$NON-NLS-1$
        p.append("<style type=\"text/css\">\n"); //$NON-NLS-1$
        // The caller's css comes before the generated rules, so those later rules win over its
        // rules of equal specificity.
        p.append(css == null ? "" : css); //$NON-NLS-1$
        p.append("div {max-width:").append(articleMaxWidth).append("px; word-wrap: break-word;}\n "); //$NON-NLS-1$
        p.append("img {max-width:").append(maxSize).append("px ; display:block;}\n"); //$NON-NLS-1$
        p.append(".content {margin-top:").append(maxSize / 20).append("px;}\n");

        // Handle Right-to-Left and font change
        if (article.rtl && typefaceUrl != null) { // RTL with custom font
            p.append("@font-face {font-family: 'customFont'; src: url('" + typefaceUrl + "');}\n");
            p.append("body {direction: rtl; font-family: 'customFont'}\n");
        } else if (article.rtl) { // RTL with default font
            p.append("body {direction: rtl;}\n");
        } else if (typefaceUrl != null) { // custom font with LTR
            p.append("@font-face {font-family: 'customFont'; src: url('" + typefaceUrl + "');}\n");
            p.append("body {font-family: 'customFont';}\n");
        }

        p.append("\n</style>\n</head>\n<body>\n<div>"); //$NON-NLS-1$

        p.append(titleHtml(article.title, titleMaxWidth));
        p.append(authorHtml(article.authors));
        p.append(pubDateHtml(article.publicationDate, dateFormat));

        p.append("<br/>"); //$NON-NLS-1$
        // Either way the anchor's href is 'inner_img:' plus imageOriginalUrl, the shape
        // ArticleContentImageParser matches.
        if (isFavorite) {
            p.append(imageFavoriteHtml(article));
        } else {
            p.append(imageHtml(article));
        }
        p.append(imageTitleHtml(article.imageTitle));

        p.append("<div class=\"content\">"); //$NON-NLS-1$
        p.append(contentHtml(article.content));
        p.append("</div></div>\n</body>\n</html>"); //$NON-NLS-1$

        // The whole page is logged at debug level on every call.
        Log.d(TAG, p.toString());
        return p.toString();
    }

    private static String imageTitleHtml(String imageTitle) {
        // The text is HTML-escaped, and a null caption adds nothing.
        return (imageTitle == null ? "" // no caption
                : "<div style=\"font-size: 0.7em; color: grey;\">" + TextUtils.htmlEncode(imageTitle) + "</div>"); //$NON-NLS-1$
    }

    private static String pubDateHtml(Long publicationDate, DateFormat dateFormat) {
        // DateFormat.format takes the Long as epoch milliseconds.
        return (publicationDate == null ? ""
                : "<div style=\"font-size: 0.7em; color: grey;\">" + dateFormat.format(publicationDate) + "</div>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String authorHtml(String authors) {
        return (authors == null ? "" // no author
                : "<div style=\"font-size: 0.7em; color: grey;\">" + TextUtils.htmlEncode(authors) + "</div>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String titleHtml(String title, int maxWidth) {
        // String.valueOf turns a null title into the literal text "null".
        return "<h3 style=\"max-width:" + maxWidth + "px;\">" + TextUtils.htmlEncode(String.valueOf(title)) + "</h3>";
    }

    private static String imageFavoriteHtml(Contract.Article article) {
        // imageUrl decides whether any image is shown, but the src is the locally stored
        // imageOriginalFile.
        return (article.imageUrl == null ? "" // no image
                : "<a href='inner_img:" + article.imageOriginalUrl + "'><img src=\"" + article.imageOriginalFile + "\"/></a>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String imageHtml(Contract.Article article) {
        return (article.imageUrl == null ? "" // no image
                : "<a href='inner_img:" + article.imageOriginalUrl + "'><img src=\"" + article.imageUrl + "\"/></a>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String contentHtml(String content) {
        // Content is inserted as raw HTML without escaping, unlike the title and captions.
        return "<div>" + content + "</div>"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
