/*
 * Scans article HTML for image links (an anchor whose href starts with 'inner_img:' and wraps an
 * img) and turns each one into two Media entries. The link target becomes the full image and the
 * img src becomes the small image. Both get file names from FileManager.fileNameFromUrl and share
 * the img alt text as title. Pairs are appended together, so index i in both returned lists
 * describes the same picture.
 */
package org.pritetix.util;

import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.pritetix.app.FileManager;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;

public class ArticleContentImageParser {
    private static final boolean LOGD = false;
    private static final String TAG = ArticleContentImageParser.class.getSimpleName();

    /**
     * Group 2 is the full-image URL after 'inner_img:' and group 4 is the whole img tag. Group 6
     * is the src value. The href must use single quotes, and the src attribute must be followed
     * directly by "/>".
     */
    private static final String IMAGE_PATTERN = "(<a.*?'inner_img:)(.*?)('>)(<img.*?(src\\s*=\\s*\"(.*?)\")/>)(</a>)"; //$NON-NLS-1$

    private Pattern mImagePattern;

    public ArticleContentImageParser() {
        mImagePattern = Pattern.compile(IMAGE_PATTERN);
    }

    /**
     * @return 2 MediaList object : 
     * <li>1st contains full images
     * <li>2nd contains small images that will be displayed in article content 
     */
    public MediaList[] parse(String articleContent) {
        MediaList fullMediaList = new MediaList();
        MediaList smallMediaList = new MediaList();
        Scanner scanner = new Scanner(articleContent);

        // A horizon of 0 searches to the end of the input. Each hit moves the scanner past the
        // match, so the loop stops once no further image link remains.
        while (scanner.findWithinHorizon(mImagePattern, 0) != null) {
            Media[] pairImages = parseMedia(scanner);
            if (pairImages.length == 2) {
                fullMediaList.getMedias().add(pairImages[0]);
                smallMediaList.getMedias().add(pairImages[1]);
            }
        }

        scanner.close();
        // Content with no image link yields null, not two empty lists, so callers must check for
        // null.
        if (fullMediaList.size() == 0) return null;
        else return new MediaList[] { fullMediaList, smallMediaList };
    }

    /**
     * @return {@link Media} pair : 
     * <li>1st is full image
     * <li>2nd is small image
     */
    private Media[] parseMedia(Scanner scanner) {
        // match() reports the last successful findWithinHorizon, so this may only run right after
        // a hit in parse.
        MatchResult match = scanner.match();
        // full image
        Media fullImage = new Media();
        fullImage.url = match.group(2);
        fullImage.file = FileManager.fileNameFromUrl(fullImage.url);
        fullImage.title = parseHtmlTitle(match.group(4));

        // small image
        Media smallImage = new Media();
        smallImage.url = match.group(6);
        smallImage.file = FileManager.fileNameFromUrl(smallImage.url);
        smallImage.title = fullImage.title;

        return new Media[] { fullImage, smallImage };
    }

    private String parseHtmlTitle(String group) {
        // The title is the text between the first two double quotes after "alt=", trimmed. For
        // example, <img alt=" Cat " src="a.jpg"/> gives "Cat". A missing alt, missing quote or
        // blank value gives null.
        int quoteStart = group.indexOf("alt="); //$NON-NLS-1$
        if (quoteStart > -1) {
            quoteStart = group.indexOf('"', quoteStart);
            if (quoteStart > -1) {
                int quoteEnd = group.indexOf('"', quoteStart + 1);
                if (quoteEnd > -1) {
                    String title = group.substring(quoteStart + 1, quoteEnd).trim();
                    if (title.length() > 0) return title;
                }
            }
        }
        return null;
    }
}
