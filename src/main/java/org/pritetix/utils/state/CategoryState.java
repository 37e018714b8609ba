/*
 * Snapshot of a category's identity plus its live and broadcast-enabled flags, built from a
 * Category through of.
 */
package org.pritetix.utils.state;

import org.pritetix.model.entity.Category;

public class CategoryState {

    private int serviceId;
    private int categoryId;
    private boolean live;
    private boolean enabled;

    public static CategoryState of(Category model, boolean isLive,
                                   boolean isBroadcastEnabled) {
        CategoryState categoryShowState = new CategoryState();
        // -1 stands for a category with no service.
        categoryShowState.serviceId = model.getService() == null
                ? -1
                : model.getService().getId();
        categoryShowState.categoryId = model.getId();
        categoryShowState.live = isLive;
        categoryShowState.enabled = isBroadcastEnabled;

        return categoryShowState;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
