/*
 * Rewrites article HTML so that each image URL inside an inner_img anchor becomes its local file
 * name from FileManager.fileNameFromUrl.
 */
package org.pritetix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pritetix.app.FileManager;

public class FavoriteArticleContentUrlConverter {
    private static final boolean LOGD = false;
    private static final String TAG = FavoriteArticleContentUrlConverter.class.getSimpleName();

        private static final String IMAGE_PATTERN = "(<a.*?inner_img.*?>)(<img.*?(src\\s*=\\s*\"(.*?)\".*?>))(</a>)";

    private Pattern imagePattern;

    public FavoriteArticleContentUrlConverter() {
        imagePattern = Pattern.compile(IMAGE_PATTERN);
    }

    public String convert(String articleContent) {
        Matcher matcher = imagePattern.matcher(articleContent);
        while (matcher.find()) {
            String url = matcher.group(4);

            String filename = FileManager.fileNameFromUrl(url);

            // replace swaps every occurrence of the URL anywhere in the content. The matcher keeps
            // scanning the original string, so reassigning articleContent does not shift its
            // positions.
            articleContent = articleContent.replace(url, filename);
        }

        return articleContent;
    }

}
