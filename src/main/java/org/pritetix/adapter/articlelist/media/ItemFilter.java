package org.pritetix.adapter.articlelist.media;

/**
 * Which media a list shows: only audio, only video, or everything (NONE). Passed to screens in
 * their argument Bundles, so it must stay Serializable.
 */
public enum ItemFilter {
    NONE,
    AUDIO,
    VIDEO
}
