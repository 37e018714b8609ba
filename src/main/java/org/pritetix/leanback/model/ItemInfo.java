/*
 * Holds a display name, a subtitle and an integer position for one item; only the subtitle can
 * change after construction, and the two-argument constructor starts it as an empty string.
 */
package org.pritetix.leanback.model;

public class ItemInfo {

    private String name;
    private String subtitle;
    private int position;

    public ItemInfo(String name, int position) {
        this(name, "", position);
    }

    public ItemInfo(String name, String subtitle, int position) {
        this.name = name;
        this.subtitle = subtitle;
        this.position = position;
    }

    public int getPosition() { return position; }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
