/*
 * A leanback row header that also holds an optional Integer tag; the two-argument constructor
 * leaves the tag null, so callers of getTag must handle null.
 */
package org.pritetix.leanback.utils;

import androidx.leanback.widget.HeaderItem;

public class TaggedItem extends HeaderItem {

    private final Integer tag;

    public TaggedItem(long identifier, String name, Integer tag) {
        super(identifier, name);
        this.tag = tag;
    }

    public TaggedItem(long identifier, String name) {
        this(identifier, name, null);
    }


    public final Integer getTag() {
        return tag;
    }
}
