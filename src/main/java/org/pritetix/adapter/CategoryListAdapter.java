/*
 * Shows a list of category wrappers as data-bound rows, with one holder type for every position.
 * The adapter keeps the list it was given and hands its selection listener to each holder it
 * creates. A holder receives its wrapper through bind. On toggleSelection it flips that wrapper's
 * selected flag, records the change with the analytics helper and reports the wrapped category to
 * the listener.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.pritetix.databinding.CategoryListItemBinding;
import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoryItemWrapper> categories;

    private ServiceListAdapter.CategorySelectionListener listener;

    public CategoryListAdapter(List<CategoryItemWrapper> categories, ServiceListAdapter.CategorySelectionListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder)holder).bind(categories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CategoryViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final ObservableField<CategoryItemWrapper> category = new ObservableField<>();

        private ServiceListAdapter.CategorySelectionListener listener;

        CategoryViewHolder(CategoryListItemBinding binding, ServiceListAdapter.CategorySelectionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            // The holder itself becomes the layout's item variable, so the layout's expressions
            // can read the category field and reach the holder's methods.
            binding.setItem(this);
        }

        static CategoryViewHolder create(LayoutInflater inflater, ViewGroup parent, ServiceListAdapter.CategorySelectionListener listener) {
            CategoryListItemBinding binding = CategoryListItemBinding.inflate(inflater, parent, false);
            return new CategoryViewHolder(binding, listener);
        }

        public void bind(CategoryItemWrapper category) {
            this.category.set(category);
        }

        public void toggleSelection() {
            CategoryItemWrapper catItem = this.category.get();
            // bind must have run first, since the wrapper comes from the category field. The flag
            // is flipped on the shared wrapper object, so a rebound row keeps it: false becomes
            // true, then the add is tracked and onCategorySelected receives the category.
            catItem.isSelected.set(!catItem.isSelected.get());
            if (catItem.isSelected.get()) {
                AnalyticsHelper.trackAddCategory(category.get().category.get());
               listener.onCategorySelected(category.get().category.get());
            } else {
                AnalyticsHelper.trackRemoveCategory(category.get().category.get());
               listener.onCategoryDeselected(category.get().category.get());
            }
        }

    }
}
