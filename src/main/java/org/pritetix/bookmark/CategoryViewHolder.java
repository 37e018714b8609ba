/*
 * Shows one category through CategoryBinding and reports taps to a CategoryClickListener, but only
 * for rows bound as selected. createView inflates the layout, the constructor makes the holder the
 * binding's view model, and bind refreshes category and selected on each reuse.
 */
package org.pritetix.bookmark;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.databinding.CategoryBinding;
import org.pritetix.model.entity.Category;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableBoolean selected = new ObservableBoolean();
    private CategoryClickListener listener;

    private CategoryViewHolder(CategoryBinding binding, CategoryClickListener listener) {
        super(binding.getRoot());
        this.listener = listener;
        binding.setViewModel(this);
    }

    public static CategoryViewHolder createView(LayoutInflater inflater, ViewGroup parent, CategoryClickListener listener) {
        CategoryBinding itemBinding = CategoryBinding.inflate(inflater, parent, false);
        return new CategoryViewHolder(itemBinding, listener);
    }

    public void bind(Category item, boolean isSelected) {
        category.set(item);
        selected.set(isSelected);
    }

    public void onClick() {
        // A row bound with isSelected false ignores taps.
        if (selected.get()) {
            listener.onCategoryClick(category.get());
        }
    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category);
    }

}
