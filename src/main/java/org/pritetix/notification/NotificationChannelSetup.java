/*
 * Defines the notification channels, each holding string resource ids for its name and description
 * plus a NotificationManager importance. A constant's name doubles as its channel id.
 * NotificationBuilder uses that id to pick the channel and uses the ordinal as the default
 * notification id. toChannel turns a constant into an Android 8.0+ NotificationChannel with
 * resolved strings, lights and vibration.
 */
package org.pritetix.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.StringRes;

import org.pritetix.frd.R;
import org.pritetix.utils.AppContextHolder;

/**
 * Groups of notifications. This is required for Android 8.0+
 */
public enum NotificationChannelSetup {
	ARTICLE_CHANNEL(
			R.string.notif_channel_article_name,
			R.string.notif_channel_article_description,
			NotificationManager.IMPORTANCE_MAX
	),
	NEW_SHOW_EPISODE_CHANNEL(
			R.string.notif_channel_new_episodes_name,
			R.string.notif_channel_new_episodes_description,
			NotificationManager.IMPORTANCE_MAX
	),
	UPCOMING_EVENT_CHANNEL(
			R.string.notif_channel_upcoming_name,
			R.string.notif_channel_upcoming_description,
			NotificationManager.IMPORTANCE_MAX
	),
	/**
	 * Name and description reuse one string resource here and in the next two channels.
	 */
	UPLOAD_CONTENT_CHANNEL(
			R.string.upload_content_notification_title,
			R.string.upload_content_notification_title,
			NotificationManager.IMPORTANCE_LOW
	),
	MEDIA_CHANNEL(
			R.string.media_now_playing,
			R.string.media_now_playing,
			NotificationManager.IMPORTANCE_LOW
	),
	DOWNLOADING_CHANNEL(
			R.string.offline_download_content_notification_title,
			R.string.offline_download_content_notification_title,
			NotificationManager.IMPORTANCE_LOW
	),
	GEAR_CONNECTED(
			R.string.samsung_accessory_channel_name,
			R.string.samsung_accessory_channel_description,
			NotificationManager.IMPORTANCE_LOW
	);
	private final @StringRes int mChannelName;
	private final @StringRes int mDescription;
	private final int mImportance;

	/**
	 * Definition for android notification channel
	 *
	 * @param channelName  name of the channel
	 * @param description  description of the channel
	 * @param importance   from {@link NotificationManager}
	 */
	NotificationChannelSetup(@StringRes int channelName, @StringRes int description, int importance) {
		mChannelName = channelName;
		mDescription = description;
		mImportance = importance;
	}

	/**
	 * Renaming a constant changes its channel id; for example, ARTICLE_CHANNEL gives
	 * "ARTICLE_CHANNEL". Adding or reordering constants shifts ordinals, and with them
	 * NotificationBuilder's default ids.
	 */
	public String getChannelId() {
		return name();
	}

	public int getChannelName() {
		return mChannelName;
	}

	public int getDescription() {
		return mDescription;
	}

	public int getImportance() {
		return mImportance;
	}

	/**
	 * TargetApi only silences the lint check; NotificationChannel exists from API 26, so callers
	 * must check the SDK level first.
	 */
	@TargetApi(Build.VERSION_CODES.O) public NotificationChannel toChannel() {
		String channelName = AppContextHolder.getString(mChannelName);
		String channelDescription = AppContextHolder.getString(mDescription);

		final NotificationChannel channel = new NotificationChannel(getChannelId(), channelName, mImportance);
		channel.enableLights(true);
		channel.enableVibration(true);
		channel.setDescription(channelDescription);

		return channel;
	}
}
