package org.pritetix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binds the sw600dp variant of layout item_search, which has the same views as the default one.
 */
public class ItemSearchTabletBinding extends ItemSearchBinding {

    public ItemSearchTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
