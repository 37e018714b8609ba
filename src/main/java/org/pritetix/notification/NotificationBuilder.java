package org.pritetix.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.pritetix.frd.R;
import org.pritetix.misc.ActivityTracker;
import org.pritetix.utils.AppContextHolder;

import timber.log.Timber;

/**
 * Builder for creating notifications that will be displayed
 */
public class NotificationBuilder {
	private final NotificationCompat.Builder builder;

	private int notificationId;
	private boolean badgeEnabled;
	private NotificationStyle style;

	private CharSequence contentText;
	private CharSequence summaryText;
	private CharSequence contentTitle;
	private Bitmap largeIcon;

	/**
	 * The default id is the enum ordinal, so all notifications of one type share an id unless
	 * setId is called.
	 */
	public NotificationBuilder(NotificationChannelSetup type) {
		builder = new NotificationCompat.Builder(AppContextHolder.getContext(), type.getChannelId());
		builder.setChannelId(type.getChannelId());
		notificationId = type.ordinal();

		applyDefaults();
	}

	private void applyPriority() {
		int priority = NotificationCompat.PRIORITY_MAX;
		int visibility;

		// Runs inside build(), so it uses badgeEnabled and the tracker state as they are at build
		// time, not at construction.
		if (badgeEnabled && ActivityTracker.getInstance().isActive()) {
			visibility = 2;
		}
		else {
			priority = NotificationCompat.PRIORITY_DEFAULT;
			visibility = NotificationCompat.VISIBILITY_SECRET;
		}

		builder.setPriority(priority);
		// The defaults are applied only on Lollipop and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setDefaults(visibility);
		}
	}

	private void applyStyle() {
		NotificationCompat.Style style = null;
		// style is never null here: applyDefaults sets NORMAL and only useBigTextStyle changes it.
		// A null value would throw in the switch.
		switch (this.style) {
			case BIG_PICTURE:
				if (largeIcon != null) {
					style = new NotificationCompat.BigPictureStyle()
							.bigLargeIcon(null)
							.bigPicture(largeIcon);
				}
				else {
					// style can't be set without large icon
					Timber.w("Notification style 'BIG_PICTURE' cannot be applied due missing large icon");
				}

				break;
			case BIG_TEXT:
				// Reads the fields stored by the setters, so title and text must be set before
				// build(), in any order.
				style = new NotificationCompat.BigTextStyle()
						.setBigContentTitle(contentTitle)
						.bigText(contentText)
						.setSummaryText(summaryText);
				break;
			// NORMAL and any other style leave style null, so no style is applied.
			case NORMAL:
			default:
		}
		builder.setStyle(style);
	}

	private void applyDefaults() {
		// small icon is android standard monochrome image
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setLargeIcon(null);
		builder.setOnlyAlertOnce(false);
		builder.setAutoCancel(true);

		// The category is set only on Marshmallow and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			builder.setCategory(Notification.CATEGORY_RECOMMENDATION);
		}

		badgeEnabled = true;
		style = NotificationStyle.NORMAL;
	}

	/**
	 * Priority and style are applied here rather than in the setters, so they reflect the final
	 * field values.
	 */
	public Notification build() {
		applyPriority();
		applyStyle();
		return builder.build();
	}

	public int getId() {
		return notificationId;
	}

	public NotificationBuilder setContentIntent(PendingIntent pendingIntent) {
		builder.setContentIntent(pendingIntent);
		return this;
	}

	public NotificationBuilder setMessage(CharSequence contentText) {
		this.contentText = contentText;
		builder.setContentText(contentText);
		return this;
	}

	public NotificationBuilder setTitle(String contentTitle) {
		this.contentTitle = contentTitle;
		builder.setContentTitle(contentTitle);
		return this;
	}

	/**
	 * Sets large icon for this notification
	 *
	 * @param largeIcon only useful icons like launcher-style images, remote image or normal bitmaps, avoid monochrome shapes since it won't be visible in standard notification
	 */
	public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
		builder.setLargeIcon(largeIcon);
		return this;
	}

	public NotificationBuilder setId(int notificationId) {
		this.notificationId = notificationId;
		return this;
	}

	public NotificationBuilder useBigTextStyle() {
		this.style = NotificationStyle.BIG_TEXT;
		return this;
	}
}
