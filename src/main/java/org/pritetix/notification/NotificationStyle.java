package org.pritetix.notification;

/**
 * Layout NotificationBuilder gives a notification: the plain one, expandable long text, or a
 * large picture (which needs a large icon).
 */
public enum NotificationStyle {
    NORMAL,
    BIG_TEXT,
    BIG_PICTURE
}
