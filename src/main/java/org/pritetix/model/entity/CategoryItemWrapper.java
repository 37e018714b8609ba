package org.pritetix.model.entity;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * A category in a selection list, with whether it is selected.
 */
public class CategoryItemWrapper {
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableBoolean isSelected = new ObservableBoolean();

    public CategoryItemWrapper(Category category) {
        this.category.set(category);
    }
}
