/*
 * Shows a share picker for a link, article or media item, and sends a URL with text to email,
 * Facebook, Twitter, VK or any app that accepts plain text, reporting each share to analytics. The
 * entry methods shareLink, shareArticle and shareMedia record what is being shared in static
 * fields. Each platform method then calls trackShare, which reports against those fields and
 * clears them, so a platform call with no entry call before it reports nothing. A VK share can be
 * put off across a login, with its text and URL held in static fields until sendPendingVkShare
 * runs.
 */
package org.pritetix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import timber.log.Timber;

import java.net.MalformedURLException;
import java.net.URL;

import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.ui.dialog.SharePickerDialogFragment;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class ShareUtils {

    /**
     * After any entry method runs, at most one of these three is non-null, and that one picks
     * which analytics event trackShare sends.
     */
    private static Article sharedArticle;
    private static Media sharedMedia;
    private static String sharedText;

    // Kept while the user logs in to VK, then shared by sendPendingVkShare
    private static String pendingVkMessage;
    private static String pendingVkUrl;

    /**
     * Sends one event for each non-null field on the given platform, then clears all three. A
     * plain link share is reported as a social follow rather than as a content share.
     */
    private static void trackShare(AnalyticsHelper.SharePlatform platform) {
        if (sharedArticle != null) {
            AnalyticsHelper.trackArticleShare(sharedArticle, platform);
        }
        if (sharedMedia != null) {
            AnalyticsHelper.trackMediaShare(sharedMedia, platform);
        }
        if (sharedText != null) {
            AnalyticsHelper.trackSocialFollow(platform);
        }
        sharedArticle = null;
        sharedMedia = null;
        sharedText = null;
    }

    /**
     * The activity must be a BaseRfeActivity, because the picker is shown through its support
     * fragment manager; any other Activity throws ClassCastException. The app name is used as the
     * share title.
     */
    public static void shareLink(Activity activity, String url) {
        sharedArticle = null;
        sharedMedia = null;
        sharedText = url;
        SharePickerDialogFragment.newInstance(url, AppContextHolder.getString(R.string.app_name)).show(((BaseRfeActivity) activity).getSupportFragmentManager(), "share");
    }

    /**
     * A null article is ignored and leaves the earlier shared state in place.
     */
    public static void shareArticle(Activity activity, Article article) {
        if (article != null) {
            sharedArticle = article;
            sharedMedia = null;
            sharedText = null;
            // Only the scheme and host of the service URL are kept and its path is dropped, then
            // /a/<id>.html is appended, so id 42 gives the path /a/42.html on that host.
            Uri uri = Uri.parse(article.getService().getServiceUrl());
            SharePickerDialogFragment.newInstance(uri.getScheme() + "://" + uri.getHost() + "/a/" + article.getId() + ".html", article.getTitle())
                    .show(((BaseRfeActivity) activity).getSupportFragmentManager(), "share");
        }
    }

    public static void shareMedia(Activity activity, Media media) {
        if (media != null) {
            sharedArticle = null;
            sharedMedia = media;
            sharedText = null;
            Uri uri = Uri.parse(media.getService().getServiceUrl());
            // Same URL shape as for articles, but the id comes from getIdForSharing instead of
            // getId.
            SharePickerDialogFragment.newInstance(uri.getScheme() + "://" + uri.getHost() + "/a/" + media.getIdForSharing() + ".html", media.getTitle())
                    .show(((BaseRfeActivity) activity).getSupportFragmentManager(), "share");
        }
    }

    public static void shareByEmail(Activity activity, String url, final String text) {
        // Tracking runs before the intent starts, so the share is counted even when no email
        // client is found.
        trackShare(AnalyticsHelper.SharePlatform.email);
        // Prepare the Intent
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, text);
        email.putExtra(Intent.EXTRA_TEXT, url);

        try {
            activity.startActivity(Intent.createChooser(email, null));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            // A NullPointerException during launch also ends in a toast instead of reaching the
            // caller.
            Toast.makeText(activity, "Could not create email, check your client configuration.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareOnFacebook(Activity activity, final String url, final String text) {
        trackShare(AnalyticsHelper.SharePlatform.facebook);

        new ShareDialog(activity).show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(text)
                .build());
    }

    /**
     * utility method to use intent for sharing to some app
     *
     * @param ctx Context
     * @param url link to content to share
     */
    public static void shareViaIntent(Context ctx, final String url, final String text) {
        // The URL goes in EXTRA_TEXT and the text in EXTRA_SUBJECT; unlike shareByEmail, an
        // exception from startActivity is not caught here.
        trackShare(AnalyticsHelper.SharePlatform.other);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, text);
        ctx.startActivity(Intent.createChooser(sendIntent, null));
    }

    public static void shareOnTwitter(Activity activity, String url, String text) {
        trackShare(AnalyticsHelper.SharePlatform.twitter);
        // A null text becomes an empty string. A URL that java.net.URL cannot parse is only
        // logged, and by then the share has already been tracked.
        try {
            new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(activity)
                    .text(text == null ? "" : text)
                    .url(new URL(url))
                    .show();
        } catch (MalformedURLException e) {
            Timber.e(e, "Failed to share to twitter");
        }
    }

    /**
     * Sends the message held from a VK login through shareOnVk, then clears both fields; nothing
     * happens unless both are set. The fields are cleared after shareOnVk returns, so values it
     * stores again when wake-up fails a second time are dropped. trackShare runs again inside, but
     * it reports nothing unless a new entry call has set a shared item.
     */
    public static void sendPendingVkShare(Activity activity) {
        if (pendingVkMessage != null && pendingVkUrl != null) {
            shareOnVk(activity, pendingVkUrl, pendingVkMessage);
            pendingVkMessage = null;
            pendingVkUrl = null;
        }
    }

    public static void shareOnVk(Activity activity, String url, String text) {
        trackShare(AnalyticsHelper.SharePlatform.vkontakte);
        // When VKSdk.wakeUpSession returns false, the text and url are kept for sendPendingVkShare and no
        // dialog is shown now.
        if (!VKSdk.wakeUpSession(activity)) {
            VKSdk.login(activity, "wall");
            pendingVkMessage = text;
            pendingVkUrl = url;
            return;
        }
        // The text is used both as the post text and as the title of the attached link.
        VKShareDialogBuilder dialog = new VKShareDialogBuilder()
                .setText(text)
                .setAttachmentLink(text, url);
        dialog.show(activity.getFragmentManager(), "VK_SHARE_DIALOG");
    }
}
