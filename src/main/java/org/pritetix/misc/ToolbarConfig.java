/*
 * Maps each screen to its toolbar look through enum constants that hold two flags and two resource
 * ids. The other classes read these only through the getters. The has… methods turn a 0 id into
 * false, so callers can check them before using the matching id.
 */
package org.pritetix.misc;

import org.pritetix.frd.R;

/**
 * Toolbar look of each screen. BaseRfeActivity reads it to colour the toolbar, status bar and
 * logo, HomeActivity to colour its tab bar.
 */
public class ToolbarConfig {

    /**
     * Media, live and photo screens use the dark (inverted) toolbar, all others the light one. A
     * resource id of 0 means "none".
     */
    public enum Screens {
        /**
         * Arguments are darkToolbar, darkTabBar, backgroundResourceId and backgroundColorId; in
         * every constant here both flags have the same value and backgroundResourceId is 0.
         */
        HOME(false, false, 0, 0),
        AUDIO(true, true, 0, 0),
        VIDEO(true, true, 0, 0),
        VIDEO_LATEST(true, true, 0, 0),
        MY_NEWS(false, false, 0, 0),
        BOOKMARKS_HOME(false, false, 0, 0),
        BOOKMARKS_MEDIA(true, true, 0, 0),
        CONTINUE_WATCHING_LIST(true, true, 0, 0),
        EDIT_MY_NEWS(false, false, 0, 0),
        SEARCH(false, false, 0, 0),
        SETTINGS(false, false, 0, 0),
        ABOUT(false, false, 0, 0),
        FIRST_LAUNCH(false, false, 0, 0),
        NOTIFICATIONS(false, false, 0, 0),
        SELECT_PRIMARY_LANGUAGE(false, false, 0, 0),
        SELECT_PRIMARY_REGION(false, false, 0, 0),
        SELECT_LANGUAGES(false, false, 0, 0),
        CATEGORIES_SELECT(false, false, 0, 0),
        CATEGORIES_SELECT_FIRST_START(false, false, 0, 0),
        CATEGORIES_ORDER(false, false, 0, 0),
        CATEGORY_FEED(false, false, 0, 0),
        /**
         * The only constant with an extra background colour.
         */
        UGC_FEED(false, false, 0, R.color.ugc_actionbar_background),
        UPLOAD_CONTENT(false, false, 0, 0),
        ARTICLE_DETAIL(false, false, 0, 0),
        ARTICLE_DETAIL_GALLERY(true, true, 0, 0),
        PHOTO_GALLERY(true, true, 0, 0),
        PHOTO_DETAIL(true, true, 0, 0),
        LIVE_FEED(true, true, 0, 0),
        VIDEO_SHOWS(true, true, 0, 0),
        VIDEO_SHOW_DETAIL(true, true, 0, 0),
        VIDEO_SCHEDULE(true, true, 0, 0),
        AUDIO_SHOWS(true, true, 0, 0),
        AUDIO_SHOW_DETAIL(true, true, 0, 0),
        AUDIO_SCHEDULE(true, true, 0, 0),
        AUDIO_DETAIL(true, true, 0, 0),
        UNAVAILABLE_EPISODE_DETAIL(true, true, 0, 0),
        MEDIA_PLAYER(true, true, 0, 0),
        FULL_SCREEN_VIDEO_PLAYER(true, true, 0, 0);

        /**
         * True selects the inverted toolbar, status bar and logo colours.
         */
        private final boolean darkToolbar;
        /**
         * Read for the tab bar, separately from the toolbar flag.
         */
        private final boolean darkTabBar;
        private final int backgroundResourceId;
        private final int backgroundColorId;

        Screens(boolean darkToolbar, boolean darkTabBar, int backgroundResourceId, int backgroundColorId) {
            this.darkToolbar = darkToolbar;
            this.darkTabBar = darkTabBar;
            this.backgroundResourceId = backgroundResourceId;
            this.backgroundColorId = backgroundColorId;
        }

        public boolean isDarkToolbar() {
            return darkToolbar;
        }

        public boolean isDarkTabBar() {
            return darkTabBar;
        }

        /**
         * False for every constant listed here.
         */
        public boolean hasBackgroundResource() {
            return backgroundResourceId != 0;
        }

        /**
         * 0 is not a valid Android resource id, so check hasBackgroundResource before using this.
         */
        public int getBackgroundResourceId() {
            return backgroundResourceId;
        }

        /**
         * True only for UGC_FEED.
         */
        public boolean hasExtraBackgroundColor() {
            return backgroundColorId != 0;
        }

        /**
         * A colour resource id, to be resolved against resources, and only meaningful when
         * hasExtraBackgroundColor is true.
         */
        public int getBackgroundColorId() {
            return backgroundColorId;
        }
    }
}
