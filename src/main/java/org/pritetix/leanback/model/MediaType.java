package org.pritetix.leanback.model;

/**
 * The list a TV playback was started from. The next-up screen names that list and leads back to it;
 * PlayerManager treats WATCHLIST and LIVE playback apart.
 */
public enum MediaType {
    NONE,
    HOME,
    SAVED,
    SEARCH,
    WATCHLIST,
    LIVE,
    AUDIO,
    SHOW
}
