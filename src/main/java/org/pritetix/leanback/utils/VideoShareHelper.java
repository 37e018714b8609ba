/*
 * Shares a video by building a NewsCastNotification from its title, relative publication time,
 * introduction and image, then handing it to the notification manager's shared instance for
 * display.
 */
package org.pritetix.leanback.utils;

import org.pritetix.model.entity.Video;
import org.pritetix.newscast.notification.NewsCastNotification;
import org.pritetix.newscast.notification.NewsCastNotificationManager;
import org.pritetix.utils.DateTimeUtils;

public class VideoShareHelper {

    public static void shareVideo(Video video) {
        NewsCastNotification videoNotification = new NewsCastNotification(video);
        videoNotification.setTitle(video.getTitle());
        // Requires a non-null publication date.
        videoNotification.setTime(DateTimeUtils.getRelativeTime(video.getPubDate().getTime()));
        videoNotification.setBody(video.getIntroduction());
        videoNotification.setImageUrl(video.getImage());

        NewsCastNotificationManager.getInstance().show(videoNotification);
    }

}
