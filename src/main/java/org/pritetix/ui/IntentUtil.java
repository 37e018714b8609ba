/*
 * Each item-specific share method picks a title and a link and passes them to SHARE, which joins
 * them into the text and builds the intent through SHARE_APP. The feedback and bug methods read
 * the address and subject from string resources and go through EMAIL. The camera and gallery
 * methods return bare picker intents. Every method only builds an intent; starting it and handling
 * any result is left to the caller.
 */
package org.pritetix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Media;

/**
 * Builds the intents the screens start: plain-text shares (subject = title, text = title and
 * link), feedback and bug e-mails, and camera or gallery picks for uploads.
 */
public class IntentUtil {

    public static Intent SHARE_ARTICLE(Contract.Article article) {
        // The short URL is preferred when present, and the full url is the fallback; multimedia
        // follows the same rule.
        return SHARE(article.title, article.shortUrl != null ? article.shortUrl : article.url);
    }

    public static Intent SHARE_MULTIMEDIA(Contract.Multimedia multimedia) {
        return SHARE(multimedia.title, multimedia.shortUrl != null ? multimedia.shortUrl : multimedia.url);
    }

    public static Intent SHARE_PROGRAM(Contract.Program program) {
        // Programs, clips and photos have no short URL here, so their plain url is shared.
        return SHARE(program.title, program.url);
    }

    public static Intent SHARE_CLIP(Contract.Clip clip) {
        return SHARE(clip.title, clip.url);
    }

    public static Intent SHARE_PHOTO(Media photo) {
        return SHARE(photo.title, photo.url);
    }

    public static Intent SHARE_APP(String body, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * A missing title or link is left out of the text.
     */
    private static Intent SHARE(String title, String link) {
        // Title "Storm" with link "u" gives "Storm\nu". A null title gives just "u". Both null
        // give an empty text.
        StringBuilder text = new StringBuilder();
        if (title != null) {
            text.append(title);
        }
        if (link != null) {
            // The line break goes in only between two parts, so a text with just one part has no
            // stray newline.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(link);
        }
        // The title also becomes the subject, so it is null when the title is.
        return SHARE_APP(text.toString(), title);
    }

    public static Intent FEEDBACK(Context context) {
        return EMAIL(context.getString(R.string.txt_email_feedback_address), context.getString(R.string.txt_email_feedback_subject), "");
    }

    /**
     * The body names the device and system version, to go with the user's description.
     */
    public static Intent BUG(Context context) {
        // The two leading line breaks keep a blank line between anything typed first and the
        // device line.
        String body = "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        return EMAIL(context.getString(R.string.txt_email_bug_address), context.getString(R.string.txt_email_bug_subject), body);
    }

    private static Intent EMAIL(String address, String subject, String body) {
        // SENDTO with a mailto URI offers only apps that handle e-mail; the address is the URI's
        // scheme-specific part.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    public static Intent IMAGE_CAPTURE() {
        // No output URI is given, so where the picture is kept is left to the camera app.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public static Intent IMAGE_GET() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    public static Intent VIDEO_CAPTURE() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public static Intent VIDEO_GET() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        return intent;
    }
}
