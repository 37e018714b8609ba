package org.pritetix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binds the sw600dp variant of layout item_article, which has the same views as the default one.
 */
public class ItemArticleTabletBinding extends ItemArticleBinding {

    public ItemArticleTabletBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
